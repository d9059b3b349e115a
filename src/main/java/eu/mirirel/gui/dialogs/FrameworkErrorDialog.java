/*
 * Shows a non-cancelable dialog whose WebView renders the framework_error HTML string, and closes
 * the whole hosting Activity when the user presses its single button.
 */
package eu.mirirel.gui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.Button;

import eu.mirirel.R;
import eu.mirirel.gui.theme.DialogSizer;

public final class FrameworkErrorDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Held only so the button can finish the Activity; cleared afterwards so the dialog stops
	 * referencing it.
	 */
	private Activity activity;

	public FrameworkErrorDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsSave;
		Resources resources = activity.getResources();
		setCancelable(false);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(1);
		setContentView(R.layout.used_lib_dialog);
		WebView webView = (WebView) findViewById(R.id.webview_content);
		webView.setBackgroundColor(resources.getColor(android.R.color.transparent));
		webView.loadData(resources.getString(R.string.framework_error), "text/html; charset=utf-8", "UTF-8");
		((Button) findViewById(R.id.dialogButton)).setOnClickListener(this);

		DialogSizer.setDialogLayoutSize(this, -1, -1);
	}

	@Override
	public final void onClick(android.view.View view) {
		switch (view.getId()) {
		case R.id.dialogButton:
			dismiss();
			activity.finish();
			activity = null;
			break;
		}
	}
}
