/*
 * Shows an exception in a dialog. A web view renders the exception's simple class name as a
 * heading and its message as a paragraph. The single button dismisses the dialog.
 */
package eu.mirirel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import eu.mirirel.R;

/**
 * Tells the user of a failure: the exception's kind and message.
 */
public final class ErrorDialog extends Dialog implements View.OnClickListener {

	public ErrorDialog(Context context, Exception exception) {
		super(context);
		getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsSave;
		// 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.standard_webview_dialog);
		WebView webView = (WebView) findViewById(R.id.webview_content);
		webView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		// Both parts are HTML-escaped so a character like < shows as text; String.valueOf turns a
		// null message into "null".
		String message = "<h3>" + TextUtils.htmlEncode(exception.getClass().getSimpleName()) + "</h3><p>"
				+ TextUtils.htmlEncode(String.valueOf(exception.getMessage())) + "</p>";
		webView.loadData(message, "text/html; charset=utf-8", "UTF-8");
		((Button) findViewById(R.id.dialogButton)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}
}
