/*
 * Opens a dialog at once and dumps the system log in a background task. When the dump ends, the
 * dialog's web view shows either the file's path or a failure message. The button closes the
 * dialog.
 */
package eu.mirirel.gui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Button;

import eu.mirirel.R;
import eu.mirirel.gui.task.BackgroundTask;
import eu.mirirel.log.LogDumper;

import java.io.File;

/**
 * Dumps the system log to a file on external storage and tells where it went, or that it failed.
 */
public final class DumpLogsDialog extends Dialog implements android.view.View.OnClickListener {
	private WebView webView;

	public DumpLogsDialog(final Context context) {
		super(context);
		getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsSave;
		// A window feature must be requested before setContentView, so this call has to stay above
		// the next line.
		requestWindowFeature(1);
		setContentView(R.layout.standard_webview_dialog);
		webView = (WebView) findViewById(R.id.webview_content);
		webView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		((Button) findViewById(R.id.dialogButton)).setOnClickListener(this);
		new BackgroundTask() {
			@Override
			protected Object doInBackground(Object... params) {
				return LogDumper.dumpLogcat(context);
			}

			@Override
			protected void onPostExecute(Object result) {
				// onStop sets webView to null, so a result that arrives after the dialog has
				// stopped is dropped.
				if (webView != null) {
					// A null result means the dump failed. The path is HTML-encoded, so characters
					// such as < or & in it can't break the markup.
					String message = result != null
							? "<p>" + context.getString(R.string.log_dump_written) + "</p><p>" + TextUtils.htmlEncode(((File) result).getPath()) + "</p>"
							: "<p>" + context.getString(R.string.log_dump_failed) + "</p>";
					webView.loadData(message, "text/html; charset=utf-8", "UTF-8");
				}
			}
		}.start();
	}

	@Override
	public final void onClick(android.view.View view) {
		dismiss();
	}

	@Override
	protected final void onStop() {
		webView = null;
	}
}
