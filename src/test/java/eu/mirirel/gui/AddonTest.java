/*
 * Drives the settings screen's custom location dialog with and without the location-picker add-on.
 * Shadows stand in for the module service manager and the framework validator. One test has the
 * add-on server push a location, checks it fills both fields, then checks that a push fails once
 * the push permission is denied. Another checks that the add-on dialog appears when the add-on is
 * missing. A third checks that starting the app puts RescueDonkey.zip from the assets into
 * external storage, and that a second scheduled copy leaves the same bytes.
 */
package eu.mirirel.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import eu.mirirel.R;
import eu.mirirel.app.data.Permission;
import eu.mirirel.gui.activities.SettingsActivity;
import eu.mirirel.gui.dialogs.LocationPickerAddonDialog;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;
import eu.mirirel.ipc.AddonServerLocator;
import eu.mirirel.ipc.addonbase.SignatureVerifier;
import eu.mirirel.ipc.locationpicker.LatLong;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
public class AddonTest {

    // Clicking the custom radio of the location row opens the custom value dialog, which is then
    // the latest dialog shown.
    private static Dialog customLocationDialog(SettingsActivity screen) {
        View location = SettingsScreenTest.row(screen, Permission.GPS_AND_NETWORK_LOCATION);
        location.findViewById(R.id.settings_radio_custom).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLocationPushedByTheAddonFillsTheDialogAndNeedsItsPermission() throws Throwable {
        // With a package of the add-on's name installed, the pick button registers a callback
        // instead of showing the add-on dialog.
        MainActivityTest.install("eu.mirirel.locationpicker", "Location picker");
        SettingsActivity screen = SettingsScreenTest.openSettings(null).get();
        Dialog dialog = customLocationDialog(screen);
        dialog.findViewById(R.id.custom_value_pick).performClick();

        // Grants PUSH_LOCATION to uid 1000 in this process; the denial further down shows
        // pushLocation depends on it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Process.myPid(), 1000, "eu.mirirel.permissions.PUSH_LOCATION");
        AddonServerLocator.getAddonServer().pushLocation(new LatLong(48.1, 11.5));
        // The location reaches the fields through a post to the main thread, so the looper must
        // run before they are read.
        MainActivityTest.settle();
        // String.valueOf(48.1) gives "48.1", so the field shows the double as pushed.
        assertEquals("48.1", ((TextView) dialog.findViewById(R.id.custom_value_first)).getText().toString());
        assertEquals("11.5", ((TextView) dialog.findViewById(R.id.custom_value_second)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Process.myPid(), 1000, "eu.mirirel.permissions.PUSH_LOCATION");
        try {
            // Without the permission this must throw SecurityException; reaching fail means the
            // push went through.
            AddonServerLocator.getAddonServer().pushLocation(new LatLong(1, 2));
            fail("pushed without PUSH_LOCATION");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void withoutTheAddonPickingShowsTheAddonDialog() throws Throwable {
        SettingsActivity screen = SettingsScreenTest.openSettings(null).get();
        customLocationDialog(screen).findViewById(R.id.custom_value_pick).performClick();
        // With no add-on, pickOnMap shows LocationPickerAddonDialog and returns before registering
        // a callback.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LocationPickerAddonDialog);
        // With no location picker package present, the signature check also reports false.
        assertFalse(SignatureVerifier.isLocationPickerSigned(screen));
    }

    @Test
    public void theRescueZipLiesInExternalStorageAfterStart() throws Throwable {
        MainActivityTest.start();
        File rescue = new File(Environment.getExternalStorageDirectory(), "RescueDonkey.zip");
        // Polls up to 100 times at 20 ms, about two seconds, for the copy started with the app.
        for (int i = 0; i < 100 && !rescue.exists(); i++) {
            Thread.sleep(20);
        }
        InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("RescueDonkey.zip");
        // The buffer is sized by available(), and comparing read's count with its length confirms
        // one read filled it.
        byte[] expected = new byte[asset.available()];
        assertEquals(expected.length, asset.read(expected));
        assertArrayEquals(expected, Files.readAllBytes(rescue.toPath()));

        // Scheduling the copy again over the existing file must leave the same bytes; the 200 ms
        // wait gives it time to run.
        eu.mirirel.apicheck.RescueBootstrap.scheduleCopy(RuntimeEnvironment.getApplication());
        Thread.sleep(200);
        assertArrayEquals(expected, Files.readAllBytes(rescue.toPath()));
    }
}
