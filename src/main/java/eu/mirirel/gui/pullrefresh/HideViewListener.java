/*
 * Runs when hideHeaderView's slide-up animation ends and sets the owner's header view to GONE,
 * skipping that if clearMemory has already cleared the view.
 */
package eu.mirirel.gui.pullrefresh;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class HideViewListener extends AnimatorListenerAdapter {

    HideViewListener(PullRefreshHeader p) {
        super();
        owner = p;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (owner.headerView != null)
            owner.headerView.setVisibility(View.GONE);
    }

    final PullRefreshHeader owner;
}
