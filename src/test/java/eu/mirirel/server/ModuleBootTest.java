/*
 * Checks the boot. After ModuleHost.boot, ServerLocator finds all three servers, and the shadowed
 * module check reports the module active. The second test saves the deny mode as the app's
 * settings page would. It copies that preferences file to the relative path where system_server
 * reads it during boot, then reads the mode the settings server holds.
 */
package eu.mirirel.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.ServiceManager;
import android.preference.PreferenceManager;

import eu.mirirel.apicheck.FrameworkValidatorXposed;
import eu.mirirel.host.ModuleHost;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
public class ModuleBootTest {

    @Test
    public void afterBootTheServersAreFoundAndTheModuleIsActive() throws Throwable {
        ModuleHost.boot();
        assertNotNull(ServerLocator.getSettingsServer());
        assertNotNull(ServerLocator.getInterceptionServer());
        assertNotNull(ServerLocator.getManagementServer());
        assertTrue(FrameworkValidatorXposed.isModuleActive());
    }

    @Test
    public void theDenyModeChosenOnThePageIsTheServersFromBoot() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes to disk synchronously, so the file exists for the copy below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_softcoded_default_deny", "5").commit();
        // The phone's file system: system_server reads the app's preferences file from its data folder.
        File preferences = new File("data/data/eu.mirirel/shared_prefs/eu.mirirel_preferences.xml");
        preferences.getParentFile().mkdirs();
        Files.copy(new File(app.getDataDir(), "shared_prefs/eu.mirirel_preferences.xml").toPath(), preferences.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        try {
            ModuleHost.boot();
        } finally {
            // Deletes the file and then each folder up the relative path; File.delete returns
            // false for a folder that still holds files, which stays.
            for (File file = preferences; file != null; file = file.getParentFile()) {
                file.delete();
            }
        }
        // The stored string "5" must come out as the byte 3, so the server holds a converted
        // value, not the page's number.
        assertEquals(3, (byte) ReflectionHelpers.getField(ServiceManager.getService(ServerLocator.SETTINGS_SERVER), "softcodedDefaultDeny"));
    }
}
