package eu.mirirel.gui.stickyheader;

import android.view.View;

import com.b.a.s;

/**
 * Toggles the selector list when the floating header is clicked.
 */
final class HeaderClickListener
        implements android.view.View.OnClickListener {

    HeaderClickListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listView.getVisibility() == View.VISIBLE)
            owner.hideList();
        else if (!owner.animating.get()) {
            owner.animating.set(true);
            com.b.a.d animatorSet = new com.b.a.d();
            owner.listView.setVisibility(View.VISIBLE);
            animatorSet.a(s.a(owner.listView, "alpha", new float[]{0.0f, 1.0f}),
                    s.a(owner.listView, "scaleX", new float[]{0.2f, 1.3f, 1.0f}),
                    s.a(owner.listView, "scaleY", new float[]{0.2f, 1.3f, 1.0f}));
            animatorSet.a(new ShowAnimatorListener(owner));
            animatorSet.a();
        }
    }

    final StickyHeaderController owner;
}
