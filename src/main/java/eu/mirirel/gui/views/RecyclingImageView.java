/*
 * An ImageView that tells RecyclingDrawables whether they are on screen. Each setImageDrawable
 * flags the new drawable as displayed and the replaced one as not displayed, looking into every
 * layer of a LayerDrawable. Detaching from the window clears the image, so the last drawable is
 * flagged too.
 */
package eu.mirirel.gui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import eu.mirirel.gui.images.RecyclingDrawable;

/**
 * Custom implementation of ImageView that supports auto-recycling or drawables
 *
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}
	
	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}
	
	@Override
	public void setImageDrawable(Drawable newDrawable) {
		final Drawable oldDrawable = getDrawable();
		super.setImageDrawable(newDrawable);
		// The new drawable is flagged before the old one is unflagged.
		setRecycling(newDrawable, true);
		setRecycling(oldDrawable, false);
	}
	
	private static void setRecycling(Drawable drawable, boolean recycle) {
        // Null and other drawable types are ignored; layers are walked recursively.
        if (drawable instanceof RecyclingDrawable) {
            ((RecyclingDrawable) drawable).setDisplayed(recycle);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, z = layerDrawable.getNumberOfLayers(); i < z; i++) {
                setRecycling(layerDrawable.getDrawable(i), recycle);
            }
        }
    }
}
