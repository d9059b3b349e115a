package eu.mirirel.gui.stickyheader;

/**
 * Attached to the header fade-out; stops scroll updates to the hidden header.
 */
final class FadeOutListener extends com.b.a.c {

    FadeOutListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void b(com.b.a.a_2 animator) {
        owner.setAdapterReady(false);
    }

    final StickyHeaderController owner;
}
