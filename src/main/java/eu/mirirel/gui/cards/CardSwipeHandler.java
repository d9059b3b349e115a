package eu.mirirel.gui.cards;

import com.torsanor.cardui.view.CardsView;

import eu.mirirel.gui.headerscroll.ActionBarUtils;
import eu.mirirel.gui.headerscroll.HeaderScroller;
import eu.mirirel.gui.headerscroll.OnHideListener;
import eu.mirirel.gui.headerscroll.OnShowListener;
import eu.mirirel.gui.listeners.TouchListenerRegistry;
import eu.mirirel.gui.theme.Dimens;

/**
 * This class handles swipe to show/hide the header on the cards view.
 *
 */
public class CardSwipeHandler {

    private static final String TAG = CardSwipeHandler.class.getSimpleName();

    /**
     * Written only by SwipeTouchListener. downY moves to the latest Y on every move, so deltaY is
     * the distance since the previous event, not since touch down.
     */
    float downY = 0f;
    float currentY = 0f;
    float deltaY = 0f;

    /*
     * Height of the action bar. Used to clamp the scroll distance passed to the header scroller.
     */
    final int maxSwipe;

    /**
     * Ratio of screen height to maxSwipe. SwipeTouchListener caps each step at maxSwipe / scale.
     */
    float scale;

    HeaderScroller controller;

    boolean isDragging;
    boolean dragEnabled = true;


    /**
     * Default ctor
     */
    public CardSwipeHandler(CardsView cards, HeaderScroller parent) {

        controller = parent;
        maxSwipe = ActionBarUtils.getActionBarHeight(cards.getContext());
        // Example: a screen height of 1680 and an action bar of 168 give a scale of 10.
        scale = Dimens.getScreenHeight(cards.getContext()) / maxSwipe;

        TouchListenerRegistry.getInstance().addListener(cards,
                             CardSwipeHandler.class,
                             new SwipeTouchListener(this));
    }


    /**
     * Release the swipe handler
     */
    public final void release() {
        // controller is null after this, so no other method here may be called after release().
        if (controller != null) controller.reset();
        controller = null;
    }

    /**
     * Check if the header is hidden.
     */
    public final boolean isBusy() {
        return controller.isHidden();
    }

    /**
     * Check if the header is shown.
     */
    public final boolean isLocked() {
        return controller.isShown();
    }

    /**
     * Hide the header, as a swipe through the cards begins.
     */
    public final void beginSwipe() {
        controller.hide();
    }

    /**
     * Show the header again, ending a swipe.
     */
    public final void cancelSwipe() {
        controller.show();
    }

    /**
     * Setting for enabling the swipe handling or not.
     *
     * @param enabled If enabled.
     */
    public final void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Remove the given show listener from the header scroller.
     *
     * @param listener The on show-header listener.
     *
     * @return Success.
     */
    public final boolean handleCardTouch(OnShowListener listener) {
        return controller.removeShowListener(listener);
    }

    /**
     * Remove the given hide listener from the header scroller.
     *
     * @param listener The on hide-header listener.
     *
     * @return Success.
     */
    public final boolean handleCardTouch(OnHideListener listener) {
        return controller.removeHideListener(listener);
    }

    /**
     * Notify the header scroller that the swipe completed.
     */
    public final void endSwipe() {
        controller.onScrollEnd();
    }

}
