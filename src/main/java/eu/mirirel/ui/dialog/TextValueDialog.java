/*
 * Base dialog for custom values. The constructor fills the shared layout. The left button reports
 * collectInput to the listener and the right one an interruption. If neither button was used,
 * onStop reports an interruption instead. The reported flag keeps the listener to one report per
 * dialog, and subclasses adjust the fields and override collectInput.
 */
package eu.mirirel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import eu.mirirel.R;
import eu.mirirel.app.data.Permission;
import eu.mirirel.gui.permission.UserInputData;
import eu.mirirel.gui.permission.UserInputListener;
import eu.mirirel.logs.labels.PermissionLabels;

/**
 * Asks for the custom value a permission answers with. OK reports it as a single value (type 0);
 * cancel reports the interruption.
 */
public class TextValueDialog extends Dialog implements View.OnClickListener {

    final UserInputListener listener;
    /**
     * Package-visible, together with secondField, so CustomValueDialog can change and read them.
     */
    final EditText firstField;
    final EditText secondField;
    /**
     * Set by the first report so a later onStop stays silent.
     */
    private boolean reported;

    public TextValueDialog(Context context, UserInputListener listener, Permission permission, String currentValue) {
        super(context);
        this.listener = listener;
        getWindow().getAttributes().windowAnimations = R.style.Dialog_Animation_SettingsCustomInput;
        requestWindowFeature(1);
        setContentView(R.layout.custom_value_dialog);
        ((TextView) findViewById(R.id.custom_value_title)).setText(PermissionLabels.labels[permission.ordinal()]);
        firstField = (EditText) findViewById(R.id.custom_value_first);
        secondField = (EditText) findViewById(R.id.custom_value_second);
        firstField.setText(currentValue);
        ((Button) findViewById(R.id.dialogButtonLeft)).setOnClickListener(this);
        ((Button) findViewById(R.id.dialogButtonRight)).setOnClickListener(this);
    }

    /** The data OK reports. */
    protected UserInputData collectInput() {
        return new UserInputData((byte) 0, firstField.getText().toString());
    }

    @Override
    public final void onClick(View view) {
        // Set before the listener runs, so onStop reached through dismiss finds it already set.
        reported = true;
        if (view.getId() == R.id.dialogButtonLeft) {
            listener.onUserInputReady(collectInput());
        } else {
            listener.onUserInputInterrupt();
        }
        dismiss();
    }

    @Override
    protected final void onStop() {
        // Back or a touch outside also leaves the dialog without a value.
        if (!reported) {
            // Set here too, so a second stop of the same dialog does not report again.
            reported = true;
            listener.onUserInputInterrupt();
        }
    }
}
