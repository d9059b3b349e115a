package eu.mirirel.gui.pullrefresh;

import android.view.View;

import com.b.a.s;

/**
 * Runs after the hint slides away. It hides the hint, makes the pull bar indeterminate and drops
 * the spinner and loading texts in from above together.
 */
final class ShowProgressListener extends com.b.a.c {

    ShowProgressListener(PullRefreshHeader p) {
        super();
        owner = p;
    }

    @Override
    public final void b(com.b.a.a_2 animator) {
        // Does nothing unless every one of these views is still bound.
        if (owner.hintView != null && owner.pullRefreshBar != null && owner.progressBar != null && owner.loadingStateView != null && owner.loadingTextView != null) {

            owner.hintView.setVisibility(View.GONE);

            owner.pullRefreshBar.setProgress(0);
            owner.pullRefreshBar.setIndeterminate(true);

            owner.progressBar.setVisibility(0);
            com.b.a.d animatorSet = new com.b.a.d();
            // All three start one header height above their place and land at 0, with the same
            // duration and curve.
            com.b.a.a_2 progressAnimator = s.a(owner.progressBar, "translationY", new float[]{-owner.headerView.getHeight(), 0.0f});
            progressAnimator.a(owner.animationDuration);
            progressAnimator.a(owner.decelerateInterpolator);

            owner.loadingStateView.setVisibility(View.VISIBLE);
            com.b.a.a_2 stateAnimator = s.a(owner.loadingStateView, "translationY", new float[]{-owner.headerView.getHeight(), 0.0f});
            stateAnimator.a(owner.animationDuration);
            stateAnimator.a(owner.decelerateInterpolator);

            owner.loadingTextView.setVisibility(View.VISIBLE);

            com.b.a.a_2 textAnimator = s.a(owner.loadingTextView, "translationY", new float[]{-owner.headerView.getHeight(), 0.0f});
            textAnimator.a(owner.animationDuration);
            textAnimator.a(owner.decelerateInterpolator);

            animatorSet.a(progressAnimator, stateAnimator, textAnimator);
            animatorSet.a();
        }
    }

    final PullRefreshHeader owner;
}
