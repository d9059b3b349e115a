/*
 * Finishes hideList: once the fade and shrink end, the list goes GONE and the animating flag is
 * cleared, so a header tap can open the list again.
 */
package eu.mirirel.gui.stickyheader;

import android.view.View;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class HideAnimatorListener extends AnimatorListenerAdapter {

    HideAnimatorListener(StickyHeaderController controller) {
        super();
        owner = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        owner.listView.setVisibility(View.GONE);
        owner.animating.set(false);
    }

    final StickyHeaderController owner;
}
