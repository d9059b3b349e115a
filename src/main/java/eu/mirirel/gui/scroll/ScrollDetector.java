package eu.mirirel.gui.scroll;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * The {@link ScrollDetector} Class measures how fast the first visible item of a list changes
 * and reports fast up- and down-scrolls and scroll stops to its {@link ScrollCallbacks}.
 */
public class ScrollDetector implements OnScrollListener {

    private static final String TAG = ScrollDetector.class.getSimpleName();

    /**
     * Velocity is measured in items per 100 ms. For example, 2 items in 50 ms gives 4 and fires,
     * while 1 item in 50 ms gives 2 and does not.
     */
    private final float threshold = 3.5f;

    private long minInterval;
    private ScrollCallbacks listener;

    private long lastFireTime;
    private ScrollDirection direction;
    private int deltaY;
    /**
     * Starts at 0, so the first change is measured against the epoch; its velocity is near 0 and
     * nothing fires.
     */
    private long lastEventTime = 0;
    private long currentTime = 0;
    private long elapsedTime = 0;
    private int lastFirstVisible = 0;
    private float velocity;

    /**
     * Instantiates a new scroll detector.
     *
     * @param scrollListener the scroll listener
     */
    public ScrollDetector(ScrollCallbacks scrollListener) {
        this.lastFireTime = 0;
        this.listener = scrollListener;
        // With 0, a fast scroll may fire again on any event at least 1 ms after the last one.
        this.minInterval = 0;
    }

    /**
     * Clear listeners.
     */
    public final void clearListeners() {
        this.listener = null;
        this.direction = null;
    }

    /**
     * Callback.
     *
     * @param view             Specifies which AbsListView the callback comes from
     * @param firstVisibleItem The first item in the list
     * @param visibleItemCount The visible item count
     * @param totalItemCount   The item count
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {


        // Calculate scroll velocity
        // based on the number of items per elapsed time
        this.currentTime = System.currentTimeMillis();
        this.elapsedTime = currentTime - lastEventTime;
        if (firstVisibleItem != this.lastFirstVisible) {
            this.deltaY = firstVisibleItem - this.lastFirstVisible;

            // With no elapsed time, velocity and direction keep their previous values.
            if (elapsedTime > 0L) {
                // scale velocity by 100
                this.velocity = ((float) deltaY / elapsedTime) * 100;

                this.direction = (this.velocity < 0) ? ScrollDirection.UP : ScrollDirection.DOWN;
            }
            // remember the first visible item and the time it changed
            this.lastFirstVisible = firstVisibleItem;
            this.lastEventTime = currentTime;
        }

        if (Math.abs(this.velocity) > threshold && currentTime - lastFireTime > minInterval) {

            switch (direction) {

                case DOWN:
                    this.listener.onFastScrollDown();
                    break;

                case UP:
                    this.listener.onFastScrollUp();
                    break;

                default:
                    break;
            }

            // Reset after firing, so the next report needs a new change of the first visible item.
            this.velocity = 0;
            this.lastFireTime = System.currentTimeMillis();
        }

    }

    /**
     * Callback.
     *
     * @param view        the view
     * @param scrollState the scroll state
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Only the idle state is reported; touch scrolling and flinging pass without a
                // callback.
                this.listener.onScrollStopped();
                break;
            default:
                break;
        }
    }

}
