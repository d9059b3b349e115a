/*
 * Robolectric tests of the per-app privacy settings screen: stored modes and custom values shown
 * in rows, changed ones saved, the discard prompt and the one-time tour. openSettings drives the
 * real path: it installs an app, takes its process name from the intent the card's right button
 * starts, and optionally saves settings for that process. It then opens SettingsActivity with the
 * intent the middle button starts. row and checked read the all-permissions list, and results are
 * read back from ServerLocator's settings server under the shared process field. PremiumTest
 * reuses these helpers, so a change in their behaviour affects both classes.
 */
package eu.mirirel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import eu.mirirel.R;
import eu.mirirel.app.data.DataType;
import eu.mirirel.app.data.Permission;
import eu.mirirel.gui.activities.MainActivity;
import eu.mirirel.gui.activities.SettingsActivity;
import eu.mirirel.gui.views.CustomRadioButton;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;
import eu.mirirel.launch.Start;
import eu.mirirel.logs.labels.PermissionLabels;
import eu.mirirel.server.ISettingsServer;
import eu.mirirel.server.PrivacySettings;
import eu.mirirel.server.ServerLocator;
import eu.mirirel.server.TraceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
public class SettingsScreenTest {

    // Process name of the app opened by the latest openSettings call; static so the save
    // assertions and PremiumTest can read it, and overwritten by every call.
    static String process;

    /** Stores settings for the first card's app, then opens its settings screen from the card. */
    static ActivityController<SettingsActivity> openSettings(PrivacySettings stored) throws Throwable {
        // The app must be installed before the main activity starts, so its card is the first one
        // shown.
        MainActivityTest.install("com.example.phone", "Phone");
        MainActivity main = MainActivityTest.start();
        View card = MainActivityTest.firstAppCard(main);
        card.findViewById(R.id.cardButtonRight).performClick();
        // The process name must be known before the stored settings are saved, since they are
        // filed under it; the name given to the PrivacySettings constructor is replaced here.
        process = shadowOf(main).getNextStartedActivity().getData().getSchemeSpecificPart();
        // Saving happens before the screen opens, so the screen loads these values when it starts;
        // with null, nothing is stored and the screen shows the app's defaults.
        if (stored != null) {
            stored.setProcessName(process);
            ServerLocator.getSettingsServer().saveSettings(stored, new TraceData((short) 1, (short) 42, 1L));
        }
        card.findViewById(R.id.cardButtonMiddle).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // setup runs create, start and resume, and settling lets the screen's loading finish
        // before any row is read.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, open).setup();
        MainActivityTest.settle();
        return controller;
    }

    /** The row of the permission on the all-permissions page. */
    static View row(SettingsActivity screen, Permission permission) {
        // Each row is a new view built by the adapter with no convert view and is matched by the
        // label at the permission's ordinal in PermissionLabels.labels. Clicks on a returned row
        // act on that fresh view only. If no row matches, the test fails with AssertionError.
        ListView all = (ListView) screen.findViewById(R.id.listview_settings_all);
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            View row = all.getAdapter().getView(i, null, all);
            String name = ((TextView) row.findViewById(R.id.settings_row_permission_name)).getText().toString();
            if (name.equals(PermissionLabels.labels[permission.ordinal()])) {
                return row;
            }
        }
        throw new AssertionError("no row for " + permission);
    }

    static boolean checked(View row, int radio) {
        // The id must name a CustomRadioButton inside the row, or the cast or lookup fails.
        return ((CustomRadioButton) row.findViewById(radio)).isChecked();
    }

    @Test
    public void theScreenShowsTheStoredModes() throws Throwable {
        // In stored settings, mode 0 shows as the allow radio and mode 1 as the empty radio; the
        // constructor's name is replaced by openSettings.
        PrivacySettings stored = new PrivacySettings("x");
        stored.setOption(Permission.ANDROID_ID, (byte) 1);
        stored.setOption(Permission.SIM_INFO, (byte) 0);
        SettingsActivity screen = openSettings(stored).get();
        assertTrue(checked(row(screen, Permission.ANDROID_ID), R.id.settings_radio_empty));
        assertTrue(checked(row(screen, Permission.SIM_INFO), R.id.settings_radio_allow));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void storedCustomValuesShowInTheirRows() throws Throwable {
        // pref_ui_advice is written false and committed before the screen opens, so the screen
        // reads it from the default shared preferences at start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_ui_advice", false).commit();
        PrivacySettings stored = new PrivacySettings("x");
        // Mode 2 is stored together with the custom values the row details must show; location
        // needs both the latitude and longitude keys.
        stored.setOption(Permission.ANDROID_ID, (byte) 2);
        stored.setCustomValue(DataType.ANDROID_ID, "1234abcd");
        stored.setOption(Permission.GPS_AND_NETWORK_LOCATION, (byte) 2);
        stored.setCustomValue(DataType.GPS_NETWORK_LATIDUDE, "48.1");
        stored.setCustomValue(DataType.GPS_NETWORK_LONGITUDE, "11.5");
        SettingsActivity screen = openSettings(stored).get();
        TextView androidId = (TextView) row(screen, Permission.ANDROID_ID).findViewById(R.id.settings_row_permission_details);
        assertTrue(androidId.getText().toString(), androidId.getText().toString().contains("1234abcd"));
        TextView location = (TextView) row(screen, Permission.GPS_AND_NETWORK_LOCATION).findViewById(R.id.settings_row_permission_details);
        assertTrue(location.getText().toString(), location.getText().toString().contains("48.1"));

        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.pager_settings)).setCurrentItem(1);
        MainActivityTest.settle();
        Start.screenshot(screen.getWindow().getDecorView(), "settings");
    }

    @Test
    public void changedModesAndACustomValueAreSaved() throws Throwable {
        SettingsActivity screen = openSettings(null).get();
        // Empty on SIM_INFO must store mode 1. Custom on ANDROID_ID opens a dialog, taken as the
        // latest one shown, whose left button accepts the typed value.
        row(screen, Permission.SIM_INFO).findViewById(R.id.settings_radio_empty).performClick();
        row(screen, Permission.ANDROID_ID).findViewById(R.id.settings_radio_custom).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.custom_value_first)).setText("1234abcd");
        dialog.findViewById(R.id.dialogButtonLeft).performClick();
        // Menu item 1 and settling store the changes; the custom value is checked through the
        // request the server returns for ANDROID_ID's getString call.
        Menus.select(screen, 1);
        MainActivityTest.settle();
        ISettingsServer settings = ServerLocator.getSettingsServer();
        PrivacySettings saved = settings.getSettings(process);
        assertEquals(1, saved.getOption(Permission.SIM_INFO));
        assertEquals(2, saved.getOption(Permission.ANDROID_ID));
        assertEquals("1234abcd", settings.getRequest(Permission.ANDROID_ID.ordinal(), process, "getString").getCustomData());
    }

    @Test
    public void allEmptySetsEveryPermissionEmpty() throws Throwable {
        SettingsActivity screen = openSettings(null).get();
        // Item 4 and then item 1: the saved settings must hold mode 1 for each permission checked
        // below.
        Menus.select(screen, 4);
        Menus.select(screen, 1);
        MainActivityTest.settle();
        PrivacySettings saved = ServerLocator.getSettingsServer().getSettings(process);
        for (Permission permission : new Permission[]{Permission.ANDROID_ID, Permission.NETWORK_INFO, Permission.SIM_INFO, Permission.ACCESS_MEDIA}) {
            assertEquals(permission.name(), 1, saved.getOption(permission));
        }
    }

    @Test
    public void leavingWithChangesAsksAndDiscardKeepsTheStoredSettings() throws Throwable {
        PrivacySettings stored = new PrivacySettings("x");
        stored.setOption(Permission.SIM_INFO, (byte) 0);
        SettingsActivity screen = openSettings(stored).get();
        // Moving SIM_INFO from 0 to empty leaves unsaved changes, so back shows
        // SettingsNotSavedDialog; its right button discards, and the stored mode stays 0.
        row(screen, Permission.SIM_INFO).findViewById(R.id.settings_radio_empty).performClick();
        screen.onBackPressed();
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof eu.mirirel.gui.dialogs.SettingsNotSavedDialog);
        asked.findViewById(R.id.dialogButtonRight).performClick();
        MainActivityTest.settle();
        assertEquals(0, ServerLocator.getSettingsServer().getSettings(process).getOption(Permission.SIM_INFO));
    }

    @Test
    public void aCustomLocationIsStoredAndCancellingLeavesTheRow() throws Throwable {
        SettingsActivity screen = openSettings(null).get();
        View location = row(screen, Permission.GPS_AND_NETWORK_LOCATION);
        location.findViewById(R.id.settings_radio_custom).performClick();
        android.app.Dialog cancelled = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Cancelling with the right button must leave custom unchecked; the second attempt fills
        // both fields and accepts with the left button.
        cancelled.findViewById(R.id.dialogButtonRight).performClick();
        assertFalse(checked(location, R.id.settings_radio_custom));

        location.findViewById(R.id.settings_radio_custom).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.custom_value_first)).setText("48.1");
        ((TextView) dialog.findViewById(R.id.custom_value_second)).setText("11.5");
        dialog.findViewById(R.id.dialogButtonLeft).performClick();
        Menus.select(screen, 1);
        MainActivityTest.settle();
        PrivacySettings saved = ServerLocator.getSettingsServer().getSettings(process);
        // After saving, mode 2 and both coordinates are stored as the typed strings.
        assertEquals(2, saved.getOption(Permission.GPS_AND_NETWORK_LOCATION));
        assertEquals("48.1", saved.getCustomValue(DataType.GPS_NETWORK_LATIDUDE));
        assertEquals("11.5", saved.getCustomValue(DataType.GPS_NETWORK_LONGITUDE));
    }

    @Test
    public void theSettingsTourShowsOnceAndLeavingEndsTheTours() throws Throwable {
        ActivityController<SettingsActivity> controller = openSettings(null);
        SettingsActivity screen = controller.get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.pager_settings);
        View decor = screen.getWindow().getDecorView();
        // The starting count may be nonzero, so the test compares against it. Moving to page 1
        // adds exactly one tour, going back and returning adds none, and destroying the activity
        // leaves no visible tour.
        int before = Showcases.showcases(decor);
        pager.setCurrentItem(1);
        MainActivityTest.settle();
        assertEquals(before + 1, Showcases.showcases(decor));
        pager.setCurrentItem(0);
        MainActivityTest.settle();
        pager.setCurrentItem(1);
        MainActivityTest.settle();
        assertEquals(before + 1, Showcases.showcases(decor));
        controller.pause().stop().destroy();
        assertEquals(0, Showcases.showcases(decor));
    }
}
