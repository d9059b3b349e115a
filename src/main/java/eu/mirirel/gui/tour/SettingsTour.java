/*
 * Runs a six-click tour of the settings radio options. The constructor does not build the overlay;
 * it posts a SettingsTourStarter that builds it 250 ms later and assigns the package-visible
 * showcase field, so onClick and finish() rely on that having run. Clicks highlight each radio
 * button under rootView in turn, then a closing screen with no highlight, and the sixth click
 * dismisses the overlay.
 */
package eu.mirirel.gui.tour;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import eu.mirirel.R;

public final class SettingsTour implements View.OnClickListener {

	/**
	 * These package-visible fields are read and written by SettingsTourStarter.
	 */
	Activity activity;
	ShowcaseView showcase;	
	private int step = 0;
	private Handler handler;
	View rootView;
	private boolean finished = false;

	public SettingsTour(final Activity context, final View decorView) {
		this.rootView = decorView;
		this.activity = context;
		// A Handler made with no arguments posts to the calling thread's Looper, so the starter
		// runs on the same thread as the constructor.
		handler = new Handler();
		if (!ShowcaseHelper.isAnchored()) {
			ShowcaseHelper.captureAnchor(activity.getWindow().getDecorView());
		}
		// build the showcase after a short delay
		handler.postDelayed(new SettingsTourStarter(this), 250);
	}

	@Override
	public final void onClick(View v) {
		if (!ShowcaseHelper.hasPending()) {
			step++;
			// step is incremented first: clicks 1 to 4 go to the four radio buttons, click 5 to
			// the closing hint, and click 6 dismisses.
			switch (step) {
				case 1:
					showcase.setContentTitle(activity.getString(R.string.show_case_radio_allow_title));
					showcase.setContentText(activity.getString(R.string.show_case_radio_allow_desc));
					showcase.setShowcase(new ViewTarget(rootView.findViewById(R.id.settings_radio_allow)), true);
					break;
				case 2:
					showcase.setContentTitle(activity.getString(R.string.show_case_radio_custom_title));
					showcase.setContentText(activity.getString(R.string.show_case_radio_custom_desc));
					showcase.setShowcase(new ViewTarget(rootView.findViewById(R.id.settings_radio_custom)), true);
					break;
				case 3:
					showcase.setContentTitle(activity.getString(R.string.show_case_radio_random_title));
					showcase.setContentText(activity.getString(R.string.show_case_radio_random_desc));
					showcase.setShowcase(new ViewTarget(rootView.findViewById(R.id.settings_radio_random)), true);
					break;
				case 4:
					showcase.setContentTitle(activity.getString(R.string.show_case_radio_empty_title));
					showcase.setContentText(activity.getString(R.string.show_case_radio_empty_desc));
					showcase.setShowcase(new ViewTarget(rootView.findViewById(R.id.settings_radio_empty)), true);
					break;
				case 5:
					showcase.setContentTitle(activity.getString(R.string.show_case_check_it_out_title));
					showcase.setContentText(activity.getString(R.string.show_case_check_it_out_desc));
					showcase.setButtonText(activity.getString(R.string.show_case_close_button));
					showcase.setShowcase(Target.NONE, true);
					break;
				case 6:
					showcase.dismiss(activity);
					showcase = null;
					activity = null;
					rootView = null;
					// Set only after dismissal, so finish() can skip ahead until this step has
					// run.
					finished = true;
					break;
			}
		}
	}

	public final void finish() {
		if (!finished) {
			// onClick moves on to the closing step 6.
			step = 5;
			// Calling onClick directly reuses the closing step, including its hasPending() check,
			// so nothing happens while a tooltip is animating.
			this.onClick(null);
		}
	}
}
