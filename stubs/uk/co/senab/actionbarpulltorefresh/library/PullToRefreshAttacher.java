/*
 * Stand-in for ActionBar-PullToRefresh (no served package has the version the code calls): the attacher:
 * pulling a refreshable view down starts a refresh, shown in a header over the action bar.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Unlike the library, this attacher keeps just one refreshable view, so a second
 * addRefreshableView call replaces the first; it also never minimizes the header during a refresh,
 * so onRefreshMinimized is never called.
 */
public final class PullToRefreshAttacher implements View.OnTouchListener {

    private final Activity activity;
    private final Options options;
    private View headerView;
    private View refreshableView;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean pulling;
    private float startY;

    private PullToRefreshAttacher(Activity activity, Options options) {
        this.activity = activity;
        this.options = options;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The options must name a header layout and a transformer: the layout defaults to 0 and a
        // null transformer makes this constructor fail, while the library falls back to its own
        // default header and transformer.
        headerView = LayoutInflater.from(activity).inflate(options.headerLayout, decor, false);
        headerView.setVisibility(View.GONE);
        decor.addView(headerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        options.headerTransformer.onViewCreated(activity, headerView);
    }

    public static PullToRefreshAttacher get(Activity activity, Options options) {
        return new PullToRefreshAttacher(activity, options);
    }

    /** Makes the view refreshable by pulling; the listener hears of each refresh. */
    public void addRefreshableView(View view, OnRefreshListener refreshListener) {
        refreshableView = view;
        listener = refreshListener;
    }

    /** Shows the refresh as running. */
    public void showRefreshing() {
        refreshing = true;
        options.headerTransformer.showHeaderView();
        options.headerTransformer.onRefreshStarted();
    }

    /** The refresh is complete: the header goes. */
    public void setRefreshComplete() {
        refreshing = false;
        options.headerTransformer.hideHeaderView();
    }

    public HeaderTransformer getHeaderTransformer() {
        return options.headerTransformer;
    }

    /** Removes the header. */
    public void destroy() {
        if (headerView != null) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
            headerView = null;
        }
        options.headerTransformer.clearMemory();
    }

    private boolean atTop() {
        if (refreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) refreshableView;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return refreshableView != null && refreshableView.getScrollY() == 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (refreshing || view != refreshableView) {
            return false;
        }
        float distance = view.getHeight() * options.refreshScrollDistance;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pulling = atTop();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling && event.getY() > startY) {
                    options.headerTransformer.showHeaderView();
                    float progress = Math.min(1f, (event.getY() - startY) / distance);
                    options.headerTransformer.onPulled(progress);
                    if (progress >= 1f) {
                        if (options.refreshOnUp) {
                            options.headerTransformer.onReleaseToRefresh();
                        } else {
                            startRefresh();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling && event.getY() - startY >= distance) {
                    startRefresh();
                } else if (pulling) {
                    options.headerTransformer.hideHeaderView();
                    options.headerTransformer.onReset();
                }
                pulling = false;
                break;
            default:
                break;
        }
        return false;
    }

    private void startRefresh() {
        pulling = false;
        showRefreshing();
        if (listener != null) {
            listener.onRefreshStarted();
        }
    }

    /** The header that shows a pull's progress and the refresh. */
    public abstract static class HeaderTransformer {

        /** Shows the header; true if it was hidden. */
        public abstract boolean showHeaderView();

        /** Hides the header; true if it was shown. */
        public abstract boolean hideHeaderView();

        /** The header view was created in the activity. */
        public abstract void onViewCreated(Activity activity, View headerView);

        /** The activity's configuration changed. */
        public abstract void onConfigurationChanged(Activity activity);

        /** Back to the idle state. */
        public abstract void onReset();

        /** The pull reached this part (0 to 1) of the distance. */
        public abstract void onPulled(float progress);

        /** A refresh started. */
        public abstract void onRefreshStarted();

        /** Letting go now starts a refresh. */
        public abstract void onReleaseToRefresh();

        /** The refresh is shown small. */
        public abstract void onRefreshMinimized();

        /** Frees what the header holds. */
        public abstract void clearMemory();
    }

    /** Told that a pull started a refresh. */
    public interface OnRefreshListener {

        void onRefreshStarted();
    }

    /** The options of an attacher. */
    public static final class Options {

        /** The header's layout. */
        public int headerLayout;
        /** What draws the header's states. */
        public HeaderTransformer headerTransformer;
        /** The part of the view's height a pull must cover to refresh. */
        public float refreshScrollDistance = 0.5f;
        /** Whether the refresh starts only when the finger is lifted. */
        public boolean refreshOnUp = true;
    }
}
