/*
 * Continues onRefreshStarted once the hint has slid out. It hides the hint, switches the pull bar
 * to indeterminate mode, and drops the spinner and both loading texts in from one header height
 * above. The three drops run together, using the owner's duration and decelerate curve.
 */
package eu.mirirel.gui.pullrefresh;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

final class ShowProgressListener extends AnimatorListenerAdapter {

    ShowProgressListener(PullRefreshHeader p) {
        super();
        owner = p;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // All five views must be bound. If any is null, for example after clearMemory, nothing
        // changes, and the hint keeps its slid-out translation until onReset.
        if (owner.hintView != null && owner.pullRefreshBar != null && owner.progressBar != null && owner.loadingStateView != null && owner.loadingTextView != null) {

            owner.hintView.setVisibility(View.GONE);

            // This zeroes the determinate progress left by onPulled before switching the bar to
            // indeterminate mode.
            owner.pullRefreshBar.setProgress(0);
            owner.pullRefreshBar.setIndeterminate(true);

            // Each view is made VISIBLE before its animator starts, so the whole drop is seen. For
            // example, a header height of 96 animates translationY from -96 to 0.
            owner.progressBar.setVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            Animator progressAnimator = ObjectAnimator.ofFloat(owner.progressBar, "translationY", -owner.headerView.getHeight(), 0.0f);
            progressAnimator.setDuration(owner.animationDuration);
            progressAnimator.setInterpolator(owner.decelerateInterpolator);

            owner.loadingStateView.setVisibility(View.VISIBLE);
            Animator stateAnimator = ObjectAnimator.ofFloat(owner.loadingStateView, "translationY", -owner.headerView.getHeight(), 0.0f);
            stateAnimator.setDuration(owner.animationDuration);
            stateAnimator.setInterpolator(owner.decelerateInterpolator);

            owner.loadingTextView.setVisibility(View.VISIBLE);

            Animator textAnimator = ObjectAnimator.ofFloat(owner.loadingTextView, "translationY", -owner.headerView.getHeight(), 0.0f);
            textAnimator.setDuration(owner.animationDuration);
            textAnimator.setInterpolator(owner.decelerateInterpolator);

            // All three drops start and finish together because they share one duration and curve.
            animatorSet.playTogether(progressAnimator, stateAnimator, textAnimator);
            animatorSet.start();
        }
    }

    final PullRefreshHeader owner;
}
