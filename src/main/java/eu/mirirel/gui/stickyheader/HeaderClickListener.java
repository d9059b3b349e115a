/*
 * Toggles the section list when the sticky header is tapped: a visible list is closed through
 * hideList, and a hidden one pops in.
 */
package eu.mirirel.gui.stickyheader;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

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
            // The shared animating flag blocks a second pop-in while any show or hide is running.
            // ShowAnimatorListener clears it when this animation ends.
            owner.animating.set(true);
            AnimatorSet animatorSet = new AnimatorSet();
            owner.listView.setVisibility(View.VISIBLE);
            // Alpha goes from 0 to 1 while both scales go from 0.2 up to 1.3 and back to 1.0,
            // which gives an overshoot before settling.
            animatorSet.playTogether(ObjectAnimator.ofFloat(owner.listView, "alpha", 0.0f, 1.0f),
                    ObjectAnimator.ofFloat(owner.listView, "scaleX", 0.2f, 1.3f, 1.0f),
                    ObjectAnimator.ofFloat(owner.listView, "scaleY", 0.2f, 1.3f, 1.0f));
            animatorSet.addListener(new ShowAnimatorListener(owner));
            animatorSet.start();
        }
    }

    final StickyHeaderController owner;
}
