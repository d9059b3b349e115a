/*
 * Shows a short tour of the log options. It first highlights a point near the top right derived
 * from the action bar height, then shows an overview with no highlight, and the next click
 * dismisses the overlay. finish() jumps straight to the dismissal.
 */
package eu.mirirel.gui.tour;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;

import eu.mirirel.R;
import eu.mirirel.gui.headerscroll.ActionBarUtils;

public final class LogOptionsTour implements View.OnClickListener {

	private Activity activity;
	private ShowcaseView showcase;
	private int step = 0;
	private boolean finished = false;
	/**
	 * Read live by LogOptionsTarget as the showcase position; it is null after dismissal.
	 */
	Point anchorPoint;

	public LogOptionsTour(final Activity context) {
		activity = context;
		// The anchor is shared static state, so only a tour that runs before any capture records
		// it.
		if (!ShowcaseHelper.isAnchored()) {
			ShowcaseHelper.captureAnchor(activity.getWindow().getDecorView());
		}
		final int navigationBar = ActionBarUtils.getActionBarHeight(activity);
		// x sits half an action bar height left of the anchor's right edge and y at 70% of the bar
		// height; a width of 1080 and a bar of 168 give (996, 117).
		final int anchorX = ShowcaseHelper.getAnchorWidth() - (navigationBar / 2);
		final int anchorY = (int) (navigationBar * 0.7);
		anchorPoint = new Point(anchorX, anchorY);
		showcase = new ShowcaseView.Builder(context).setTarget(new LogOptionsTarget(this)).useDecorViewAsParent()
				.setContentTitle(context.getString(R.string.show_case_log_options_title))
				.setContentText(context.getString(R.string.show_case_log_options_desc))
				.setOnClickListener(this).build();
		showcase.setButtonText(context.getString(R.string.show_case_next_button));
	}

	@Override
	public final void onClick(View v) {
		if (!ShowcaseHelper.hasPending()) {
			// step advances only when no tooltip is pending: click 1 shows the overview and click
			// 2 dismisses.
			step++;
			switch (step) {
				case 1:
					showcase.setContentTitle(activity.getString(R.string.show_case_log_overview_title));
					showcase.setContentText(activity.getString(R.string.show_case_log_overview_desc));
					showcase.setButtonText(activity.getString(R.string.show_case_close_button));
					showcase.setShowcase(Target.NONE, true);
					break;
				case 2:
					showcase.dismiss(activity);
					showcase = null;
					activity = null;
					anchorPoint = null;
					// Once set, finish() does nothing.
					finished = true;
					break;
			}
		}
	}

	public final void finish() {
		if (!finished) {
			// Set before onClick, so a repeated finish() call returns at once.
			finished = true;
			// onClick moves on to the closing step 2.
			step = 1;
			onClick(null);
		}
	}
}
