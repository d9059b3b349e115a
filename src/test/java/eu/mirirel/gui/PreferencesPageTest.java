/*
 * Checks the preferences page against the settings server: the stored default mode and deny modes
 * reaching it, interception of new apps, deleting settings behind a confirmation, dumping logs to
 * a file, and the dialogs and browser intent behind the remaining entries. Each test opens the
 * main screen through MainActivityTest.start. page fetches pager item 1, and click invokes a
 * preference's click listener directly instead of tapping a list row. Server state is read back
 * through ServerLocator's settings server, or by reflection on the registered service.
 */
package eu.mirirel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.ServiceManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import eu.mirirel.R;
import eu.mirirel.app.data.Permission;
import eu.mirirel.gui.activities.MainActivity;
import eu.mirirel.gui.dialogs.DumpLogsDialog;
import eu.mirirel.gui.dialogs.UsedLibsDialog;
import eu.mirirel.gui.fragments.ApplicationPreferencesFragment;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;
import eu.mirirel.server.ISettingsServer;
import eu.mirirel.server.PrivacySettings;
import eu.mirirel.server.ServerLocator;
import eu.mirirel.server.TraceData;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
public class PreferencesPageTest {

    // The permission's ordinal, cast to short, is the form getRequest takes for the permission
    // argument.
    private static final short DEVICE_ID = (short) Permission.DEVICE_ID.ordinal();

    private static ApplicationPreferencesFragment page(MainActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.jazzy_pager);
        return (ApplicationPreferencesFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
    }

    // The preference must exist and have a click listener set; otherwise this throws.
    private static void click(ApplicationPreferencesFragment page, String key) {
        Preference preference = page.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    // Unlike MainActivityTest.install, this also broadcasts PACKAGE_ADDED with a package URI, so
    // receivers react as they would to a real install.
    private static void install(String packageName) {
        MainActivityTest.install(packageName, packageName);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    @Test
    public void theDefaultModeOnThePageIsWhatTheServerAnswersForAnUntouchedApp() throws Throwable {
        MainActivityTest.start();
        // The default mode is written after the screen is open, and an app with no stored settings
        // must already get it from the server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_default_privacy_mode", "1").commit();
        assertEquals(1, ServerLocator.getSettingsServer().getRequest(DEVICE_ID, "com.example.untouched", "getDeviceId").getPrivacyMode());
    }

    @Test
    public void eachDenyModeOnThePageNamesTheModeTheServerGets() throws Throwable {
        MainActivity activity = MainActivityTest.start();
        ListPreference deny = (ListPreference) page(activity).findPreference("pref_softcoded_default_deny");
        String[] modes = activity.getResources().getStringArray(R.array.permission_modes);
        // For every entry, setting its value must update the server's private softcodedDefaultDeny
        // byte, and that byte, used as an index into permission_modes, must name the same text.
        // For example, picking entry 0 gives a byte m, and modes[m] must equal entries[0].
        for (int i = 0; i < deny.getEntries().length; i++) {
            deny.setValue(deny.getEntryValues()[i].toString());
            byte mode = ReflectionHelpers.getField(ServiceManager.getService(ServerLocator.SETTINGS_SERVER), "softcodedDefaultDeny");
            assertEquals(deny.getEntries()[i], modes[mode]);
        }
    }

    @Test
    public void interceptNewAppsDecidesWhetherAnInstalledAppIsAskedAbout() throws Throwable {
        MainActivityTest.start();
        ISettingsServer settings = ServerLocator.getSettingsServer();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_intercept_new_apps", true).commit();
        // The flag is true when the first app is installed and false for the second; settle lets
        // the broadcast's work finish before the server is asked.
        install("com.example.asked");
        MainActivityTest.settle();
        assertTrue(settings.getRequest(DEVICE_ID, "com.example.asked", "getDeviceId").isInterceptPermission());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_intercept_new_apps", false).commit();
        install("com.example.unasked");
        MainActivityTest.settle();
        assertFalse(settings.getRequest(DEVICE_ID, "com.example.unasked", "getDeviceId").isInterceptPermission());
    }

    @Test
    public void deletingTheSettingsAfterConfirmingGivesEveryAppTheDefault() throws Throwable {
        MainActivity activity = MainActivityTest.start();
        ISettingsServer settings = ServerLocator.getSettingsServer();
        // The app's stored mode is 1. Declining the confirmation must leave it at 1, and
        // confirming must make the server answer 3 for that app.
        PrivacySettings app = new PrivacySettings("com.example.stored");
        app.setOption(Permission.DEVICE_ID, (byte) 1);
        settings.saveSettings(app, new TraceData((short) 1, (short) 42, 1L));
        settings.setLogLevel((byte) 3);

        click(page(activity), "delete_settings");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MainActivityTest.settle();
        assertEquals(1, settings.getRequest(DEVICE_ID, "com.example.stored", "getDeviceId").getPrivacyMode());

        click(page(activity), "delete_settings");
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivityTest.settle();
        assertEquals(3, settings.getRequest(DEVICE_ID, "com.example.stored", "getDeviceId").getPrivacyMode());
    }

    @Test
    public void dumpingTheLogsNamesAFileHoldingTheLog() throws Throwable {
        // A known line is written to the file named by the LOGCAT_FILE environment variable before
        // the dump, then looked for in the dumped file.
        FileWriter log = new FileWriter(System.getenv("LOGCAT_FILE"));
        log.write("a line of the system log\n");
        log.close();
        MainActivity activity = MainActivityTest.start();
        click(page(activity), "log_dump_logs");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.getClass().getName(), dialog instanceof DumpLogsDialog);
        MainActivityTest.settle();
        String shown = shadowOf((WebView) dialog.findViewById(R.id.webview_content)).getLastLoadData().data;
        // The dialog's HTML names the dumped file in its last paragraph; the offset of 3 skips the
        // opening "<p>" tag.
        String path = shown.substring(shown.lastIndexOf("<p>") + 3, shown.lastIndexOf("</p>"));
        String dumped = new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
        assertTrue(dumped, dumped.contains("a line of the system log"));
    }

    @Test
    public void usedLibrariesChangelogAndTranslateOpen() throws Throwable {
        MainActivity activity = MainActivityTest.start();
        click(page(activity), "license_used_libs");
        Dialog libs = ShadowDialog.getLatestDialog();
        assertTrue(libs instanceof UsedLibsDialog);
        // Each dialog must have loaded content with a known piece of text into its web view.
        assertTrue(shadowOf((WebView) libs.findViewById(R.id.webview_content)).getLastLoadData().data.contains("NineOldAndroids"));
        click(page(activity), "changelog");
        Dialog changelog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf((WebView) changelog.findViewById(R.id.webview_content)).getLastLoadData().data.contains("Changes"));
        click(page(activity), "help_translate");
        // The translate entry must start a view intent for a fixed address.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.getlocalization.com/MiriRel", browser.getDataString());
    }
}
