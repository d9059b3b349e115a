/*
 * Shows a news message from a string resource with a checkbox to suppress it. The checkbox state
 * is only kept in memory; when the button is pressed with the box ticked, the id is written
 * through OneShotPreferences so shouldShow later returns false for it. The dialog then dismisses,
 * which lets the dismiss listener set by OneShotManager show the next pending message.
 */
package eu.mirirel.gui.dialogs.oneshot;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import eu.mirirel.R;

public class OneShotDialog extends Dialog implements android.view.View.OnClickListener, android.widget.CompoundButton.OnCheckedChangeListener {
	private static final String TAG = OneShotDialog.class.getSimpleName();
	/**
	 * Package-private so OneShotLayoutListener can measure and clear it.
	 */
	WebView webView;
	private int oneshotId;
	/**
	 * Starts false, so closing without ticking the box leaves the message eligible next time.
	 */
	private boolean dontAskAgain = false;

	@SuppressLint("NewApi")
	public OneShotDialog(Context context, int messageResourceId, int oneshotId) {
		super(context);
		getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsSave;
		Resources resources = context.getResources();
		setCancelable(false);
		requestWindowFeature(1);
		setContentView(R.layout.standard_oneshot_dialog);
		this.oneshotId = oneshotId;
		webView = (WebView) findViewById(R.id.oneshot_webview_content);
		webView.setBackgroundColor(resources.getColor(android.R.color.transparent));
		webView.loadData(resources.getString(messageResourceId), "text/html; charset=utf-8", "UTF-8");
		webView.getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(this));
		((Button) findViewById(R.id.dialogButton)).setOnClickListener(this);
		((CheckBox) findViewById(R.id.oneshot_dont_ask_again)).setOnCheckedChangeListener(this);

	}

	@Override
	protected void onStop() {
		webView = null;
		super.onStop();
	}

	@Override
	public void onClick(android.view.View view) {
		switch (view.getId()) {
		case R.id.dialogButton:
			if (dontAskAgain) {
				OneShotPreferences.setDontShowAgain(getContext(), oneshotId);
			}
			dismiss();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.oneshot_dont_ask_again:
			this.dontAskAgain = isChecked;
			break;
		}
	}
}
