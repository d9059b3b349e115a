package eu.mirirel.gui.cards;

import android.view.View;

final class CardsResetListener implements com.b.a.b {

    /* Member Variables ------------------------------------------------------------------------- */

    /** Outer class instance. */
    final ShiftCardsListener owner;

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    CardsResetListener(ShiftCardsListener owner) {
        this.owner = owner;
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void a() {
        // Do nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void b(com.b.a.a_2 animation) {

        // Clicks are accepted again after this.
        owner.owner.busy.set(false);

        // GONE views take no layout space, so the layout moves the enabled cards up by itself.
        for (int i = 0; i < owner.owner.hiddenCards.size(); i++) {
            ((View) owner.owner.hiddenCards.get(i)).setVisibility(View.GONE);
        }

        // Reset at the same time, so the move is not applied twice.
        for (int i = 0; i < owner.owner.visibleCards.size(); i++) {
            ((View) owner.owner.visibleCards.get(i)).setTranslationY(0f);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void a(com.b.a.a_2 animation) {
        // Do nothing
    }
}
