/*
 * The base of the animation steps. Each step reads and changes the shared state of its
 * SettingsCardsExpander.
 */
package eu.mirirel.gui.cards;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * One step of the expand and collapse sequence of the settings category cards.
 */
abstract class ExpandAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Holds the current card, list, divider and the listener of the next step, which the steps
     * share.
     */
    final SettingsCardsExpander owner;

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    ExpandAnimatorListener(SettingsCardsExpander owner) {
        this.owner = owner;
    }
}
