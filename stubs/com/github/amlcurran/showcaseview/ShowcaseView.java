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

import com.github.amlcurran.showcaseview.a.a_2;

public class ShowcaseView extends RelativeLayout {

    private static final float RADIUS_DP = 94f;

    private final TextView title;
    private final TextView text;
    private final Button button;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private a_2 target = a_2.a;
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

    public void setShowcase(a_2 newTarget, boolean animate) {
        target = newTarget;
        invalidate();
    }

    public void setScaleMultiplier(float multiplier) {
        scale = multiplier;
        invalidate();
    }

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
            Point point = target.a();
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
        if (hideOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return blockTouches;
    }
}
