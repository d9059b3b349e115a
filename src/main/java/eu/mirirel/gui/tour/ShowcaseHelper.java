/*
 * Shared static state and tooltip animation for the tours. captureAnchor records the position and
 * size of a view, and showTooltip uses that geometry to slide a small inflated view across an
 * overlay. Each running tooltip puts a marker in pendingViews, and ViewRemovalListener takes it
 * out when the animation ends; the tours call hasPending() to ignore clicks in the meantime.
 */
package eu.mirirel.gui.tour;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.github.amlcurran.showcaseview.ShowcaseView;

import eu.mirirel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ShowcaseHelper {

	private static final String tag = ShowcaseHelper.class.getSimpleName();
	/**
	 * Markers of tooltips that are still animating; an empty list means no tooltip is in progress.
	 */
	static List pendingViews = new ArrayList();
	/**
	 * Mints each marker and is decremented at each animation end, so with one tooltip at a time
	 * every marker is 1.
	 */
	static AtomicInteger pendingCount = new AtomicInteger(0);
	private static float anchorX;
	private static float anchorY;
	private static int anchorHeight;
	private static int anchorWidth;
	/**
	 * Once true it stays true; the other tours capture the anchor only while it is false, but
	 * DashboardTour always recaptures it.
	 */
	private static boolean anchored = false;

	public static final void captureAnchor(final View anchorView) {
		anchorX = anchorView.getX();
		anchorY = anchorView.getY();
		anchorHeight = anchorView.getHeight();
		anchorWidth = anchorView.getWidth();
		anchored = true;
	}

	public static int getAnchorWidth() {
		return anchorWidth;
	}

	public static boolean isAnchored() {
		return anchored;
	}

	public static final boolean hasPending() {
		return !pendingViews.isEmpty();
	}

	public static final void showTooltip(final ShowcaseView showcaseView, final byte direction) {
		final LayoutInflater inflater = (LayoutInflater) showcaseView.getContext().
				getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it is attached to the showcase after measuring.
		final View floatyDukey = inflater.inflate(R.layout.handy, null);

		// measure the view so we can get the real dimens without it being laid
		// out, do NOT
		// set the layout params to anything
		floatyDukey.measure(View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// Measured size in pixels, used to center the tooltip on its row and align it to the right
		// edge.
		final int h = floatyDukey.getMeasuredHeight();
		final int w = floatyDukey.getMeasuredWidth();

		int offsetX = -1;
		int offsetY = -1;
		int destX = 0;
		int destY = 0;

		if (direction == 0) {
			// Both directions center the tooltip at 60% of the anchor height; with an anchor at
			// (0, 0) of 1080 x 1920 and a 200 x 200 tooltip, y is 0 + 1152 - 100 = 1052, and
			// direction 0 slides x from 880 to 0.
			offsetY = (int) (anchorY + (anchorHeight * 0.6) - (h / 2));
			offsetX = anchorWidth - w;
			destY = offsetY;
			destX = (int) anchorX;
		} else if (direction == 1) {
			offsetY = (int) (anchorY + (anchorHeight * 0.6) - (h / 2));
			offsetX = (int) anchorX;
			destY = offsetY;
			destX = anchorWidth - w;
		}

		// Directions other than 0 and 1 leave the -1 sentinels and return before any view or
		// marker is added.
		if (offsetX == -1 || offsetY == -1 ||
				destX == -1 || destY == -1) {
			return;
		}

		final Integer pendingMarker = pendingCount.incrementAndGet();
		// Added before the animation starts, so hasPending() turns true at once.
		pendingViews.add(pendingMarker);

		// ViewRemovalListener finds the view to remove through this tag.
		showcaseView.setTag(floatyDukey);
		showcaseView.addView(floatyDukey);

		// Starts invisible, so the zero-length moves finish before it shows.
		ViewHelper.setAlpha(floatyDukey, 0f);

		// use X and Y to "teleport" the handy
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(floatyDukey, "alpha", 0f, 1f).
				setDuration(500L);

		ObjectAnimator moveOffsetX = ObjectAnimator.ofFloat(floatyDukey, "x", offsetX)
				.setDuration(0L);

		ObjectAnimator moveOffsetY = ObjectAnimator.ofFloat(floatyDukey, "y", offsetY)
				.setDuration(0L);

		ObjectAnimator moveDestX = ObjectAnimator.ofFloat(floatyDukey, "x", destX)
				.setDuration(1000L);
		moveDestX.setStartDelay(1000L);

		ObjectAnimator moveDestY = ObjectAnimator.ofFloat(floatyDukey, "y", destY)
				.setDuration(1000L);
		moveDestY.setStartDelay(1000L);

		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(floatyDukey, "alpha", 0f).
				setDuration(500L);
		fadeOut.setStartDelay(2500L);

		final AnimatorSet floaty = new AnimatorSet();
		floaty.addListener(new ViewRemovalListener(showcaseView, pendingMarker));
		// Every builder call refers to moveOffsetX. Both moves to the start point run at time 0.
		// fadeIn (0 to 0.5 s), the horizontal slide (1 to 2 s, its delay included) and fadeOut
		// (2.5 to 3 s) all start after it. moveDestY targets the same y, so the set lasts about 3
		// s.
		floaty.play(moveOffsetX).with(moveOffsetY).before(fadeIn).before(moveDestX).with(moveDestY).before(fadeOut);
		floaty.start();
	}
}
