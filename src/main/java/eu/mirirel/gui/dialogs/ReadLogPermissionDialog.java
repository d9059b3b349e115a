/*
 * Displays the read_log_permission_missing HTML in a WebView inside a non-cancelable dialog that
 * the user closes with its button, sized to a third of the screen height.
 */
package eu.mirirel.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.Button;

import eu.mirirel.R;
import eu.mirirel.gui.theme.Dimens;
import eu.mirirel.gui.theme.DialogSizer;

public final class ReadLogPermissionDialog extends Dialog implements android.view.View.OnClickListener {
	private WebView webView;

	public ReadLogPermissionDialog(Context context) {
		super(context);
		getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsSave;
		Resources resources = context.getResources();
		setCancelable(false);
		requestWindowFeature(1);
		setContentView(R.layout.standard_webview_dialog);
		webView = (WebView) findViewById(R.id.webview_content);
		webView.setBackgroundColor(resources.getColor(android.R.color.transparent));
		String message = resources.getString(R.string.read_log_permission_missing);
		webView.loadData(message, "text/html; charset=utf-8", "UTF-8");
		((Button) findViewById(R.id.dialogButton)).setOnClickListener(this);
		// Height is Dimens.getScreenHeight divided by 3 with integer division, so 1920 gives 640;
		// the width argument is -2.
		DialogSizer.setDialogLayoutSize(this, -2, Dimens.getScreenHeight(getContext()) / 3);
	}

	@Override
	public final void onClick(android.view.View view) {
		switch (view.getId()) {
		case R.id.dialogButton:
			dismiss();
			break;
		}
	}

	@Override
	protected final void onStop() {
		// Drops the WebView reference when the dialog stops, so the stopped dialog no longer holds
		// the view.
		webView = null;
	}
}
