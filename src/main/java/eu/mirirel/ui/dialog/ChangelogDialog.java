/*
 * Shows the changelog string resource as HTML in a WebView with a transparent background, inside a
 * title-less dialog that only its own button closes.
 */
package eu.mirirel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import eu.mirirel.R;
import eu.mirirel.gui.theme.DialogSizer;

public final class ChangelogDialog extends Dialog implements View.OnClickListener {

    public ChangelogDialog(Context context) {
        super(context);
        getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsSave;
        Resources resources = context.getResources();
        // The dialog is not cancelable, so the back key does not close it and dismiss() from the
        // button is the only way out.
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.changelog_dialog);


        WebView wv = (WebView) findViewById(R.id.webview_content);
        wv.setBackgroundColor(resources.getColor(android.R.color.transparent));
        // The changelog text is passed as inline HTML data with a UTF-8 charset, not loaded from a
        // URL.
        wv.loadData(resources.getString(R.string.changelog), "text/html; charset=utf-8", "UTF-8");

        ((Button) findViewById(R.id.dialogButton)).setOnClickListener(this);
        DialogSizer.setDialogLayoutSize(this, -1, -1);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogButton:
                dismiss();
                break;
        }
    }
}
