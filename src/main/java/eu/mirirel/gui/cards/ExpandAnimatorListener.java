package eu.mirirel.gui.cards;

/**
 * One step of the expand and collapse sequence of the settings category cards.
 */
abstract class ExpandAnimatorListener extends com.b.a.c {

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
