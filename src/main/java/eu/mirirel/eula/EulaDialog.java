/*
 * Shows the licence text from a string resource as HTML in a dialog and reports the user's choice
 * through EulaListener. The left button reports acceptance and the right one reports decline;
 * either button then dismisses the dialog, and dismiss drops the view and listener references.
 */
package eu.mirirel.eula;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import eu.mirirel.R;
import eu.mirirel.gui.theme.DialogSizer;

public final class EulaDialog extends Dialog implements View.OnClickListener {

    private WebView webView;
    private EulaListener listener;

    public EulaDialog(Context context, EulaListener listener) {
        super(context);

        this.listener = listener;

        Window window = getWindow();
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.windowAnimations = R.style.Dialog_Animation_SettingsSave;
        Resources resources = context.getResources();

        // setCancelable(false) follows, and Dialog only cancels on an outside touch while it is
        // cancelable, so only the two buttons close the dialog.
        this.setCanceledOnTouchOutside(true);
        // Android requires the window feature to be requested before setContentView, so these two
        // calls cannot swap places.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.eula_dialog);
        setCancelable(false);

        webView = (WebView) findViewById(R.id.eula_content);
        webView.setBackgroundColor(resources.getColor(android.R.color.transparent));
        // loadData takes the resource string as the page content itself, not as a URL.
        webView.loadData(resources.getString(R.string.eula_content), "text/html; charset=utf-8", "UTF-8");

        ((Button) findViewById(R.id.dialogButtonLeft)).setOnClickListener(this);
        ((Button) findViewById(R.id.dialogButtonRight)).setOnClickListener(this);

        // -1 fills the parent in both directions
        DialogSizer.setDialogLayoutSize(this, -1, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is called before dismiss because dismiss sets it to null.
            case R.id.dialogButtonLeft:
                if (listener != null) listener.onAccept();
                dismiss();
                break;
            case R.id.dialogButtonRight:
                if (listener != null) listener.onDecline();
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Clearing both fields lets the WebView and the listener be released once the dialog
        // closes, even while the dialog object is still referenced.
        webView = null;
        listener = null;
        super.dismiss();
    }
}
