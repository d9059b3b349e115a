/*
 * Cleans up after a tooltip animation. It detaches the view stored as the showcase's tag and
 * removes this tooltip's marker, which lets hasPending() turn false once no other tooltip is
 * running.
 */
package eu.mirirel.gui.tour;

import android.widget.ImageView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class ViewRemovalListener extends AnimatorListenerAdapter {

	private final ShowcaseView showcase;
	private final Integer pendingId;

	ViewRemovalListener(final ShowcaseView theCase, final Integer pendingMarker) {
		showcase = theCase;
		pendingId = pendingMarker;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		// The cast requires the tag to be an ImageView or null; a null tag skips the view cleanup
		// but still clears the marker.
		final ImageView handy = (ImageView) showcase.getTag();
		if (handy != null) {
			handy.setImageDrawable(null);
			handy.setImageBitmap(null);
			showcase.removeView(handy);
			showcase.setTag(null);
		}
		// pendingId is an Integer, so this calls List.remove(Object) and drops one equal marker
		// rather than the element at that index.
		ShowcaseHelper.pendingViews.remove(pendingId);
		ShowcaseHelper.pendingCount.decrementAndGet();
		System.gc();
	}
}
