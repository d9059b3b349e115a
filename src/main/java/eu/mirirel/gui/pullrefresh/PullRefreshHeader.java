/*
 * Gives the pull-to-refresh header its behaviour through the HeaderTransformer callbacks.
 * onViewCreated binds the views, onPulled fills the pull bar, onRefreshStarted swaps the hint for
 * the spinner and loading texts, and onReset restores the idle layout. showHeaderView and
 * hideHeaderView slide the whole header vertically. The fields are package-private so that
 * HideViewListener and ShowProgressListener can read and change the same views and timing. Those
 * two listeners run when the matching animations end.
 */
package eu.mirirel.gui.pullrefresh;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import eu.mirirel.R;
import eu.mirirel.codec.Logger;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Drives the pull-to-refresh header: the pull bar, hint text, spinner and loading texts. Every
 * view field stays null until onViewCreated binds it, so each method checks for null.
 */
public class PullRefreshHeader extends PullToRefreshAttacher.HeaderTransformer {

    /**
     * Only onPulled uses this curve. The decelerate curve below is shared with both listeners.
     */
    private final Interpolator accelerateInterpolator;
    View headerView;
    TextView hintView;
    ProgressBar progressBar;
    ProgressBar pullRefreshBar;
    TextView loadingTextView;
    TextView loadingStateView;
    final Interpolator decelerateInterpolator;
    /**
     * This is the system short animation time in milliseconds. Every header animation uses it,
     * including the ones the listeners start.
     */
    long animationDuration;
    private static final String TAG = PullRefreshHeader.class.getSimpleName();

    public PullRefreshHeader(Context context) {
        accelerateInterpolator = new AccelerateInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
        animationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Shows the header unless it is already VISIBLE, sliding it down from one height above to
     * 0. Returns true only when it started. Example: height 120 gives translationY from -120 to 0.
     */
    @Override
    public final boolean showHeaderView() {
        boolean started = false;
        if (headerView != null) {
            started = headerView.getVisibility() != View.VISIBLE;
            if (started) {
                headerView.setVisibility(View.VISIBLE);

                Animator animator = ObjectAnimator.ofFloat(headerView, "translationY", -headerView.getHeight(), 0.0f);
                animator.setDuration(animationDuration);
                animator.setInterpolator(decelerateInterpolator);
                animator.start();
            }
        }
        return started;
    }

    /**
     * Hides the header unless it is already GONE; HideViewListener sets GONE at the end.
     * Returns true only when the hide started.
     */
    @Override
    public final boolean hideHeaderView() {
        boolean started = false;
        if (headerView != null) {
            started = headerView.getVisibility() != View.GONE;
            if (started) {
                // The slide starts from the current getY() rather than 0, so a header still
                // part-way into its show animation slides up from where it is. It ends one full
                // height above. The view stays VISIBLE until HideViewListener runs.
                Animator animator = ObjectAnimator.ofFloat(headerView, "translationY", headerView.getY(), -headerView.getHeight());
                animator.addListener(new HideViewListener(this));
                animator.setInterpolator(decelerateInterpolator);
                animator.setDuration(animationDuration);
                animator.start();
            }
        }
        return started;
    }

    @Override
    public final void onViewCreated(Activity activity, View view) {
        // The root is kept for the show and hide slides and for the width and height reads in
        // onRefreshStarted and ShowProgressListener.
        headerView = view;
        hintView = (TextView) view.findViewById(R.id.pull_hint);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        pullRefreshBar = (ProgressBar) view.findViewById(R.id.pull_refresh_bar);
        loadingTextView = (TextView) view.findViewById(R.id.pull_refresh_loading_text);
        loadingStateView = (TextView) view.findViewById(R.id.pull_refresh_loading_state);
    }

    /**
     * Nothing is rebound here; the views bound in onViewCreated stay in use.
     */
    @Override
    public final void onConfigurationChanged(Activity activity) {}

    @Override
    public final void onReset() {
        // This undoes onRefreshStarted and ShowProgressListener. The hint becomes visible again at
        // zero translation, after being slid left by the header width. The spinner and both
        // loading texts are hidden, and the pull bar returns to determinate mode at 0.
        Logger.info(TAG, "onReset() - triggered");
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setTranslationY(0.0f);
            hintView.setTranslationX(0.0f);
        }
        if (pullRefreshBar != null) {
            pullRefreshBar.setVisibility(View.GONE);
            pullRefreshBar.setProgress(0);
            // This leaves indeterminate mode set by ShowProgressListener, so the next onPulled
            // shows determinate progress again.
            pullRefreshBar.setIndeterminate(false);
        }
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.GONE);
            loadingTextView.setTranslationY(0.0f);
        }
        if (loadingStateView != null) {
            loadingStateView.setVisibility(View.GONE);
            loadingStateView.setTranslationY(0.0f);
        }
    }

    /**
     * progress passes through an accelerate curve onto the bar's range. Example: max 100 and
     * progress 0.5 give 0.25, so the bar shows 25.
     */
    @Override
    public final void onPulled(float progress) {
        if (pullRefreshBar != null) {
            pullRefreshBar.setVisibility(View.VISIBLE);
            float curved = accelerateInterpolator.getInterpolation(progress);
            // Math.round turns the scaled float into the int progress the bar needs.
            pullRefreshBar.setProgress(Math.round(curved * pullRefreshBar.getMax()));
        }
    }

    /**
     * Returns null until onViewCreated has run.
     */
    public final TextView getLoadingStateView() {
        return loadingStateView;
    }

    @Override
    public final void onRefreshStarted() {
        if (hintView != null && headerView != null) {
            // The hint slides from 0 to minus the header width, so it leaves to the left. For
            // example, a width of 720 moves it to -720.
            Animator animator = ObjectAnimator.ofFloat(hintView, "translationX", 0.0f, -headerView.getWidth());
            animator.setDuration(animationDuration);
            animator.setInterpolator(decelerateInterpolator);
            // When this slide ends, ShowProgressListener brings in the spinner and the loading
            // texts.
            animator.addListener(new ShowProgressListener(this));
            animator.start();
        }
    }

    @Override
    public final void onReleaseToRefresh() {
        // Only logs; no view changes on release-to-refresh.
        Logger.info(TAG, "onReleaseToRefresh() - triggered");
    }

    @Override
    public final void onRefreshMinimized() {
        Logger.info(TAG, "onRefreshMinimized() - triggered");
    }

    @Override
    public final void clearMemory() {
        // Afterwards, the null checks turn the methods that test these four views into no-ops
        // until onViewCreated binds them again.
        Logger.info(TAG, "clearMemory() - triggered");
        headerView = null;
        hintView = null;
        progressBar = null;
        pullRefreshBar = null;
    }

    public final ProgressBar getProgressBar() {
        return progressBar;
    }
}
