/*
 * Stand-in for ActionBar-PullToRefresh under the shortened names the code calls it by (no served package has
 * them): the attacher: pulling a refreshable view down starts a refresh, shown in a header over the action bar.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

public final class d implements View.OnTouchListener {

    private final Activity activity;
    private final k options;
    private View headerView;
    private View refreshableView;
    private j listener;
    private boolean refreshing;
    private boolean pulling;
    private float startY;

    private d(Activity activity, k options) {
        this.activity = activity;
        this.options = options;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        headerView = LayoutInflater.from(activity).inflate(options.b, decor, false);
        headerView.setVisibility(View.GONE);
        decor.addView(headerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        options.c.a(activity, headerView);
    }

    public static d a(Activity activity, k options) {
        return new d(activity, options);
    }

    /** Makes the view refreshable by pulling; the listener hears of each refresh. */
    public void a(View view, j refreshListener) {
        refreshableView = view;
        listener = refreshListener;
    }

    /** Shows the refresh as running. */
    public void c() {
        refreshing = true;
        options.c.a();
        options.c.e();
    }

    /** The refresh is complete: the header goes. */
    public void d() {
        refreshing = false;
        options.c.b();
    }

    public h e() {
        return options.c;
    }

    /** Removes the header. */
    public void a() {
        if (headerView != null) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
            headerView = null;
        }
        options.c.h();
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
        float distance = view.getHeight() * options.d_3;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pulling = atTop();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling && event.getY() > startY) {
                    options.c.a();
                    float progress = Math.min(1f, (event.getY() - startY) / distance);
                    options.c.a(progress);
                    if (progress >= 1f) {
                        if (options.g) {
                            options.c.f();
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
                    options.c.b();
                    options.c.c();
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
        c();
        if (listener != null) {
            listener.i();
        }
    }
}
