/*
 * Shows a fixed, title-less message layout that a touch outside the dialog closes; the animation
 * style serves both as the dialog theme and as the window animation.
 */
package eu.mirirel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import eu.mirirel.R;
import eu.mirirel.gui.theme.DialogSizer;

public final class NoSearchMatchDialog extends Dialog {

    public NoSearchMatchDialog(Context context) {
        super(context, R.style.Dialog_Animation_Warning);
        getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_Warning;
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.no_search_match_dialog);
        DialogSizer.setDialogLayout(this, context, LayoutParams.MATCH_PARENT, 90);


    }
}
