package eu.mirirel.gui.cards;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class ListRevealListener extends ExpandAnimatorListener {

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    ListRevealListener(SettingsCardsExpander owner) {
        super(owner);
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void b(com.b.a.a_2 animation) {

        // Made visible first, since a GONE or INVISIBLE view would not show the fade.
        owner.currentList.setVisibility(View.VISIBLE);

        com.b.a.a_2 fadeIn = com.b.a.s.a(owner.currentList, "alpha", new float[]{0f, 1f, 1f});
        // That listener clears busy, which ends the expand.
        fadeIn.a(owner.fadeInEndListener);
        fadeIn.a(new DecelerateInterpolator());
        fadeIn.a();
    }
}
