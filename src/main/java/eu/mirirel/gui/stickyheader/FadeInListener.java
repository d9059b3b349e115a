package eu.mirirel.gui.stickyheader;

/**
 * Attached to the header fade-in; turns scroll updates back on.
 */
final class FadeInListener extends com.b.a.c {

    FadeInListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void b(com.b.a.a_2 animator) {
        owner.setAdapterReady(true);
    }

    final StickyHeaderController owner;
}
