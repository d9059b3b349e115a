package eu.mirirel.ui.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import eu.mirirel.R;
import eu.mirirel.app.data.Permission;
import eu.mirirel.gui.permission.UserInputData;
import eu.mirirel.gui.permission.UserInputListener;

/**
 * Asks for the custom location: latitude and longitude, prefilled with the stored ones. OK reports
 * both (type 1); cancel reports the interruption.
 */
public final class CustomValueDialog extends TextValueDialog {

    public CustomValueDialog(Context context, UserInputListener listener, Permission permission, String latitude,
            String longitude) {
        super(context, listener, permission, latitude);
        int decimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        firstField.setInputType(decimal);
        firstField.setHint(R.string.settings_addition_information_latitude);
        secondField.setInputType(decimal);
        secondField.setHint(R.string.settings_addition_information_longitude);
        secondField.setText(longitude);
        secondField.setVisibility(View.VISIBLE);
    }

    @Override
    protected UserInputData collectInput() {
        return new UserInputData((byte) 1, firstField.getText().toString(), secondField.getText().toString());
    }
}
