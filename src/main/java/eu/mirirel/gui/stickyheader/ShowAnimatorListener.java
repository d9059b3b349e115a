package eu.mirirel.gui.stickyheader;

/**
 * Attached to the list show animation; it clears animating so the next toggle is accepted.
 */
final class ShowAnimatorListener extends com.b.a.c {

    ShowAnimatorListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void b(com.b.a.a_2 animator) {
        owner.animating.set(false);
    }

    final StickyHeaderController owner;
}
