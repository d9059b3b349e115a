package eu.mirirel.gui.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import eu.mirirel.R;

/**
 * A progress bar that sizes the progress and pattern layers of its layer drawable
 * to the current progress, so a pattern can be shown in the progressed portion
 * rather than just a color fill.
 */
@Deprecated
public class ContentLoadingBar extends ProgressBar {

    /**
     * Instantiates a new content loading bar.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public ContentLoadingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Instantiates a new content loading bar.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ContentLoadingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ProgressBar#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getProgressDrawable();

        // Only a LayerDrawable has its progress or pattern layers resized; any other drawable is
        // drawn by ProgressBar unchanged.
        if (d != null && d instanceof LayerDrawable) {
            LayerDrawable bgProgress = (LayerDrawable) d;

            final int mProgress = getProgress();
            // Fraction of progress, 0 to 1 while progress stays within max. A max of 0 gives 0
            // instead of dividing by zero.
            final float mScale = getMax() > 0 ? (float) mProgress / (float) getMax() : 0;

            /** PROGRESS */
            // sets the width of the progress layer to the current progress
            Drawable progressDrawable = bgProgress.findDrawableByLayerId(R.id.progress);
            final int width = bgProgress.getBounds().right - bgProgress.getBounds().left;

            if (progressDrawable != null) {
                // getBounds returns the drawable's own Rect, so it is edited in place and then set
                // back.
                Rect progressClip = progressDrawable.getBounds();
                // Rounded to the nearest pixel: width 200 at progress 30 of 100 gives right = left
                // + 60.
                progressClip.right = (progressClip.left + (int) ((width * mScale) + 0.5f));
                progressDrawable.setBounds(progressClip);
            }

            /** PATTERN */
            // the pattern layer follows the progress layer, inset by one pixel on each side,
            // or is sized to the current progress on its own if there is no progress layer
            Drawable drawPattern = bgProgress.findDrawableByLayerId(R.id.pattern);
            if (drawPattern != null) {
                if (progressDrawable != null) {
                    // copyBounds returns a copy, so insetting it leaves the progress layer's
                    // bounds unchanged.
                    Rect progressClip = progressDrawable.copyBounds();
                    int currentLeft = progressClip.left;
                    int currentRight = progressClip.right;
                    // Insets only where room remains. A zero-width clip keeps its left edge, and a
                    // right edge at 0 or below is not moved.
                    progressClip.left = (currentLeft + 1 <= currentRight) ? currentLeft + 1 : currentLeft;
                    progressClip.right = (currentRight > 0) ? currentRight - 1 : currentRight;
                    drawPattern.setBounds(progressClip);
                } else {
                    Rect progressClip = drawPattern.getBounds();
                    progressClip.right = (progressClip.left + (int) ((mScale * width) + 0.5f));
                    drawPattern.setBounds(progressClip);
                }
            }
        }

        // Drawn after the bounds are set, so this frame shows the new progress.
        super.onDraw(canvas);
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // Forces a redraw so onDraw resizes the layers to the new progress.
        invalidate();
    }
}
