/*
 * Turns the text value dialog into two signed decimal fields, latitude in the first and longitude
 * in the second, and adds a pick button. Without the location-picker add-on, the button offers the
 * add-on. With it, the button registers a callback with the add-on server and then launches the
 * picker. The picked location arrives through that callback and is posted to the main thread,
 * where it fills both fields. OK reports both strings through collectInput.
 */
package eu.mirirel.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.text.InputType;
import android.view.View;

import eu.mirirel.R;
import eu.mirirel.app.data.Permission;
import eu.mirirel.gui.permission.UserInputData;
import eu.mirirel.gui.dialogs.LocationPickerAddonDialog;
import eu.mirirel.gui.permission.UserInputListener;
import eu.mirirel.ipc.AddonServerLocator;
import eu.mirirel.ipc.locationpicker.LatLong;
import eu.mirirel.ipc.locationpicker.LocationPickListenerStub;
import eu.mirirel.locationpicker.AppFeature;
import eu.mirirel.locationpicker.check.InstalledAppChecker;

/**
 * Asks for the custom location: latitude and longitude, prefilled with the stored ones. OK reports
 * both (type 1); cancel reports the interruption.
 */
public final class CustomValueDialog extends TextValueDialog {

    public CustomValueDialog(Context context, UserInputListener listener, Permission permission, String latitude,
            String longitude) {
        // The base constructor puts latitude into the first field; longitude is set below.
        super(context, listener, permission, latitude);
        // Allows digits, a decimal point and a leading minus, so negative coordinates can be
        // typed.
        int decimal = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        firstField.setInputType(decimal);
        firstField.setHint(R.string.settings_addition_information_latitude);
        secondField.setInputType(decimal);
        secondField.setHint(R.string.settings_addition_information_longitude);
        secondField.setText(longitude);
        // Made visible here; the base class never changes its visibility.
        secondField.setVisibility(View.VISIBLE);
        View pick = findViewById(R.id.custom_value_pick);
        pick.setVisibility(View.VISIBLE);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickOnMap();
            }
        });
    }

    /**
     * Without the location-picker add-on, tells where to get it; with it, waits for the location
     * picked there and opens it.
     */
    private void pickOnMap() {
        Context context = getContext();
        if (!InstalledAppChecker.isFeatureInstalled(AppFeature.LOCATION_PICKER, context)) {
            new LocationPickerAddonDialog(context, AppFeature.LOCATION_PICKER).show();
            return;
        }
        // Created on the thread that handles the click, so anything posted to it runs there.
        final Handler handler = new Handler();
        try {
            // The callback is registered before the picker starts, so a location picked there has
            // somewhere to go.
            AddonServerLocator.getAddonServer().registerCallback(new LocationPickListenerStub() {
                @Override
                public void onLocationPicked(final LatLong location) {
                    // Views may only be changed on the thread that created them, so the fields are
                    // set through a post rather than in the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            firstField.setText(String.valueOf(location.getLatitude()));
                            secondField.setText(String.valueOf(location.getLongitude()));
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            // Without a registered callback nothing could receive the location, so the picker is
            // not started.
            new ErrorDialog(context, e).show();
            return;
        }
        Intent picker = context.getPackageManager().getLaunchIntentForPackage("eu.mirirel.locationpicker");
        // getLaunchIntentForPackage gives null when the package has no launcher activity; then
        // nothing is opened.
        if (picker != null) {
            context.startActivity(picker);
        }
    }

    @Override
    protected UserInputData collectInput() {
        // Type 1 marks the two-value form; picking 48.1 and 11.5 would send "48.1" and "11.5",
        // exactly as the fields show them.
        return new UserInputData((byte) 1, firstField.getText().toString(), secondField.getText().toString());
    }
}
