/*
 * Stand-in for the SlidingMenu library (no served package has it): a menu behind the activity's content
 * that slides open from the left and closed again.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Unlike the library, which slides the menu with animation and lets the content follow the finger,
 * this stub snaps straight to the open or closed position and tells the opened or closed listener
 * in the same call, not after an animation ends; setMode ignores its argument, so the menu is
 * always on the left, where the library also offers a right or two-sided menu.
 */
public class SlidingMenu extends FrameLayout {

    /** Told when the menu starts to open. */
    public interface OnOpenListener {
        void onOpen();
    }

    /** Told when the menu has opened. */
    public interface OnOpenedListener {
        void onOpened();
    }

    /** Told when the menu starts to close. */
    public interface OnCloseListener {
        void onClose();
    }

    /** Told when the menu has closed. */
    public interface OnClosedListener {
        void onClosed();
    }

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final View shadow;
    private int behindOffset;
    private int touchMode = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private boolean showing;
    private float fadeDegree;
    private float behindScrollScale;
    private float downX;
    private OnCloseListener onClose;
    private OnOpenListener onOpen;
    private OnClosedListener onClosed;
    private OnOpenedListener onOpened;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        shadow = new View(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
    }

    /** Puts the activity's layout above the menu and this view in its place. */
    public void attachToActivity(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets how far the menu moves along with the content: 0 not at all, 1 as far. */
    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    /** Sets the side of the menu; only the left (0) one is kept here. */
    public void setMode(int mode) {
    }

    /** Sets how much the menu fades while it slides. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /** Turns sliding on or off. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onClose = listener;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpen = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosed = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpened = listener;
    }

    /** Sets the width of content left visible when the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    /** Sets where a swipe opens the menu: 0 the left margin, 1 anywhere, 2 nowhere. */
    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    /** Shows the content, closing the menu. */
    public void showContent(boolean animate) {
        // The animate argument is ignored here, and the content always snaps back with no
        // animation.
        slide(false);
    }

    /** Sets the shadow drawn at the content's edge. */
    public void setShadowDrawable(int resId) {
        shadow.setBackgroundResource(resId);
    }

    /** Sets the shadow's width. */
    public void setShadowWidth(int width) {
        shadow.getLayoutParams().width = width;
        shadow.requestLayout();
    }

    /** Opens the menu if it's closed, else closes it. */
    public void toggle() {
        slide(!showing);
    }

    public void showMenu() {
        slide(true);
    }

    private void slide(boolean open) {
        if (open == showing) {
            return;
        }
        if (open && onOpen != null) {
            onOpen.onOpen();
        } else if (!open && onClose != null) {
            onClose.onClose();
        }
        showing = open;
        float x = open ? getWidth() - behindOffset : 0;
        behind.setVisibility(open ? VISIBLE : INVISIBLE);
        behind.setTranslationX(open ? 0 : -(getWidth() - behindOffset) * behindScrollScale);
        behind.setAlpha(open ? 1f : 1f - fadeDegree);
        above.setTranslationX(x);
        shadow.setTranslationX(x - shadow.getLayoutParams().width);
        if (open && onOpened != null) {
            onOpened.onOpened();
        } else if (!open && onClosed != null) {
            onClosed.onClosed();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return showing && downX > getWidth() - behindOffset;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            boolean inMargin = touchMode == TOUCHMODE_FULLSCREEN || downX < behindOffset;
            float slop = getWidth() / 6f;
            return showing ? dx < -slop : touchMode != TOUCHMODE_NONE && inMargin && dx > slop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - downX;
            slide(showing ? dx > -getWidth() / 6f : dx > getWidth() / 6f);
        } else if (action == MotionEvent.ACTION_UP && showing && downX > getWidth() - behindOffset
                && Math.abs(event.getX() - downX) < 10) {
            slide(false);
        }
        return true;
    }
}
