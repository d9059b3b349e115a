package eu.mirirel.gui.stickyheader;

import android.view.View;

/**
 * Attached to the list hide animation. It sets the list GONE first and only then clears animating.
 */
final class HideAnimatorListener extends com.b.a.c {

    HideAnimatorListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void b(com.b.a.a_2 animator) {
        owner.listView.setVisibility(View.GONE);
        owner.animating.set(false);
    }

    final StickyHeaderController owner;
}
