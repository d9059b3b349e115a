/*
 * Asks the user to confirm deleting the settings. On OK, the deletion runs on the shared executor,
 * then a refresh of the app cards is posted back to the UI thread.
 */
package eu.mirirel.gui.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import eu.mirirel.R;
import eu.mirirel.app.service.ServiceBridge;
import eu.mirirel.executor.TaskExecutor;
import eu.mirirel.gui.activities.MainActivity;
import eu.mirirel.gui.fragments.ApplicationCardsFragment;

/**
 * Asks before deleting every app's stored settings; after the deletion the cards are reloaded.
 */
public final class DeleteSettingsDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final MainActivity activity;

	public DeleteSettingsDialog(MainActivity activity) {
		super(activity);
		this.activity = activity;
		setMessage(activity.getString(R.string.delete_settings_question));
		setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), this);
		// A null listener means Cancel only closes the dialog.
		setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Made in the click callback, which runs on the UI thread, so the refresh posted to it
		// also runs on the UI thread.
		final Handler handler = new Handler();
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ServiceBridge.deleteSettings(activity, handler);
				// Posted only after deleteSettings returns, so the cards reload the settings that
				// remain.
				handler.post(new Runnable() {
					@Override
					public void run() {
						ApplicationCardsFragment cards = (ApplicationCardsFragment) activity.getCurrentFragment();
						// Does nothing when there is no current fragment.
						if (cards != null) {
							activity.getPullToRefreshAttacher().showRefreshing();
							cards.onRefreshStarted();
						}
					}
				});
			}
		});
	}
}
