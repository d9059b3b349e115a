/*
 * Stand-in for ShowcaseView (no served package has the members the code calls): an overlay over the activity
 * that dims the screen but for a circle around its target, with a title, a text and a button.
 */
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.Target;

public class ShowcaseView extends RelativeLayout {

    private static final float RADIUS_DP = 94f;

    private final TextView title;
    private final TextView text;
    private final Button button;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Target target = Target.NONE;
    private float scale = 1f;
    private View.OnClickListener buttonListener;
    boolean hideOnTouchOutside;
    boolean blockTouches = true;

    public ShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22f);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        texts.addView(title);
        texts.addView(text);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_VERTICAL);
        addView(texts, textParams);
        button = new Button(context);
        button.setText(android.R.string.ok);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonListener != null) {
                    buttonListener.onClick(view);
                } else {
                    hide();
                }
            }
        });
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.setMargins(pad, pad, pad, pad);
        addView(button, buttonParams);
    }

    void show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setOnButtonClickListener(View.OnClickListener listener) {
        buttonListener = listener;
    }

    public void setButtonText(CharSequence label) {
        button.setText(label);
    }

    public void setContentTitle(CharSequence label) {
        title.setText(label);
    }

    public void setContentText(CharSequence label) {
        text.setText(label);
    }

    /**
     * animate is ignored, so the circle jumps to the new target, where the library can move it
     * there in an animation.
     */
    public void setShowcase(Target newTarget, boolean animate) {
        target = newTarget;
        invalidate();
    }

    public void setScaleMultiplier(float multiplier) {
        scale = multiplier;
        invalidate();
    }

    /**
     * Only makes the view gone, and it stays on the window until dismiss; the library fades it
     * out, takes it off and tells its listener.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /** Hides the showcase and takes it off the activity's window. */
    public void dismiss(Activity activity) {
        hide();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getWidth() > 0 && getHeight() > 0) {
            Bitmap overlay = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas dim = new Canvas(overlay);
            dim.drawColor(Color.argb(200, 0, 0, 0));
            Point point = target.getPoint();
            int[] location = new int[2];
            getLocationInWindow(location);
            dim.drawCircle(point.x - location[0], point.y - location[1],
                    RADIUS_DP * scale * getResources().getDisplayMetrics().density, clear);
            canvas.drawBitmap(overlay, 0, 0, null);
            overlay.recycle();
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides on any touch release, inside the circle too, where the library hides only for
        // touches outside it.
        if (hideOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        // Every touch is blocked or passed alike, while the library always lets touches inside the
        // circle through.
        return blockTouches;
    }

    /** Sets a showcase up and shows it over the activity. */
    public static final class Builder {

        private final Activity activity;
        private final ShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new ShowcaseView(activity);
        }

        /** Sets the target. */
        public Builder setTarget(Target target) {
            view.setShowcase(target, false);
            return this;
        }

        /** Sets the title. */
        public Builder setContentTitle(String title) {
            view.setContentTitle(title);
            return this;
        }

        /** Sets the text. */
        public Builder setContentText(String text) {
            view.setContentText(text);
            return this;
        }

        /** Sets what the button does. */
        public Builder setOnClickListener(View.OnClickListener listener) {
            view.setOnButtonClickListener(listener);
            return this;
        }

        /** Sets the size of the circle. */
        public Builder setScaleMultiplier(float scale) {
            view.setScaleMultiplier(scale);
            return this;
        }

        /** Lays the showcase over the whole window, the action bar included. */
        public Builder useDecorViewAsParent() {
            return this;
        }

        /** A touch outside the circle hides the showcase. */
        public Builder hideOnTouchOutside() {
            view.hideOnTouchOutside = true;
            return this;
        }

        /** Touches pass through the showcase to the views below. */
        public Builder doNotBlockTouches() {
            view.blockTouches = false;
            return this;
        }

        /** Shows the showcase. */
        public ShowcaseView build() {
            view.show(activity);
            return view;
        }
    }
}
