/*
 * Shows the used_libs HTML string in a WebView inside a non-cancelable dialog, and closes it when
 * its button is pressed. It uses the same used_lib_dialog layout and -1, -1 sizing as
 * FrameworkErrorDialog but, unlike it, leaves the host Activity open.
 */
package eu.mirirel.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.Button;

import eu.mirirel.R;
import eu.mirirel.gui.theme.DialogSizer;

public final class UsedLibsDialog extends Dialog implements android.view.View.OnClickListener {
	public UsedLibsDialog(Context context) {
		super(context);
		getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsSave;
		Resources resources = context.getResources();
		setCancelable(false);
		// Must come before setContentView, as the platform only accepts window features requested
		// before content is set.
		requestWindowFeature(1);
		setContentView(R.layout.used_lib_dialog);
		WebView webView = (WebView) findViewById(R.id.webview_content);
		webView.setBackgroundColor(resources.getColor(android.R.color.transparent));
		webView.loadData(resources.getString(R.string.used_libs), "text/html; charset=utf-8", "UTF-8");
		((Button) findViewById(R.id.dialogButton)).setOnClickListener(this);

		DialogSizer.setDialogLayoutSize(this, -1, -1);
	}

	@Override
	public final void onClick(android.view.View view) {
		switch (view.getId()) {
		case R.id.dialogButton:
			dismiss();
			break;
		}
	}
}
