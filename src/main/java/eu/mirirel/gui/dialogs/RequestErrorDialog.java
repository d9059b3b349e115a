/*
 * Turns a numeric request error code into one of several HTML messages and shows it in a WebView
 * inside a non-cancelable dialog closed by its button. A RequestErrorLayoutListener is attached to
 * the WebView's layout pass and, once the view has measured content, unregisters itself and clears
 * the webView field.
 */
package eu.mirirel.gui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;
import android.widget.Button;

import eu.mirirel.R;

public final class RequestErrorDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Package-private so RequestErrorLayoutListener can measure and then clear it.
	 */
	WebView webView;

	@SuppressLint("NewApi")
	public RequestErrorDialog(Context context, int requestErrorCode) {
		super(context);
		getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsSave;
		Resources resources = context.getResources();
		setCancelable(false);
		requestWindowFeature(1);
		setContentView(R.layout.changelog_dialog);
		webView = (WebView) findViewById(R.id.webview_content);
		webView.setBackgroundColor(resources.getColor(android.R.color.transparent));
		String requestErrorText;
		// Codes 1, 2, 5 and 6 get their own text; 3 and every other code, such as 0 or 4, fall
		// back to the unknown-error text.
		switch (requestErrorCode) {
		case 1:
			requestErrorText = resources.getString(R.string.request_error_mirirel_not_found);
			break;
		case 2:
			requestErrorText = resources.getString(R.string.request_error_signature_mismatch);
			break;
		case 3:
			requestErrorText = resources.getString(R.string.request_error_unknown);
			break;
		case 5:
			requestErrorText = resources.getString(R.string.request_error_app_version_not_supported);
			break;
		case 6:
			requestErrorText = resources.getString(R.string.request_error_picker_signature_mismatch);
			break;
		default:
			requestErrorText = resources.getString(R.string.request_error_unknown);
			break;
		}
		webView.loadData(requestErrorText, "text/html; charset=utf-8", "UTF-8");
		((Button) findViewById(R.id.dialogButton)).setOnClickListener(this);
		webView.getViewTreeObserver().addOnGlobalLayoutListener(new RequestErrorLayoutListener(this));
	}

	@Override
	protected final void onStop() {
		// Clears the view reference after stop before passing on to Dialog.onStop.
		webView = null;
		super.onStop();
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
