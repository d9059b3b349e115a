/*
 * Asks, in a non-cancelable dialog with HTML text, whether unsaved settings should be kept, and
 * reports the answer through a SettingsNotSavedCallback. The left button calls onSave and the
 * right calls onDiscard; each then dismisses, and dismiss drops the callback.
 */
package eu.mirirel.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.Button;

import eu.mirirel.R;
import eu.mirirel.codec.Logger;

public class SettingsNotSavedDialog extends Dialog implements android.view.View.OnClickListener {
	private static final String TAG = SettingsNotSavedDialog.class.getSimpleName();
	private SettingsNotSavedCallback callback;

	public SettingsNotSavedDialog(Context context, SettingsNotSavedCallback callback) {
		super(context);
		this.callback = callback;
		getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsSave;
		Resources resources = context.getResources();
		setCancelable(false);
		requestWindowFeature(1);
		setContentView(R.layout.settings_dialog_not_saved_hint);
		WebView webView = (WebView) findViewById(R.id.hint_content);
		webView.setBackgroundColor(resources.getColor(android.R.color.transparent));
		webView.loadData(resources.getString(R.string.settings_help_settings_not_saved), "text/html; charset=utf-8", "UTF-8");
		((Button) findViewById(R.id.dialogButtonLeft)).setOnClickListener(this);
		((Button) findViewById(R.id.dialogButtonRight)).setOnClickListener(this);
	}

	@Override
	public void onClick(android.view.View view) {
		switch (view.getId()) {
		case R.id.dialogButtonLeft:
			// The callback may be null; the dialog still closes without notifying anyone.
			if (callback != null) {
				// The callback runs before dismiss, while the dialog is still showing.
				callback.onSave();
			}
			dismiss();
			break;
		case R.id.dialogButtonRight:
			if (callback != null) {
				callback.onDiscard();
			}
			dismiss();
			break;
		default:
			Logger.error(TAG, "onClick - no such element supported");
			break;
		}
	}

	@Override
	public void dismiss() {
		// Clearing the callback means a click arriving after dismissal reaches no callback.
		callback = null;
		super.dismiss();
	}
}
