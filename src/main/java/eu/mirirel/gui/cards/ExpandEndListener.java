package eu.mirirel.gui.cards;

final class ExpandEndListener extends ExpandAnimatorListener {

    /* Constructor ------------------------------------------------------------------------------ */

    /**
     * Default ctor.
     *
     * @param owner Outer class instance.
     */
    ExpandEndListener(SettingsCardsExpander owner) {
        super(owner);
    }

    /* Interface Implementation ----------------------------------------------------------------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public final void b(com.b.a.a_2 animation) {
        // Clears busy so the next click is accepted after the expand sequence ends.
        owner.busy.set(false);
    }
}
