/*
 * Exercises the three servers after a fresh boot before each test. It covers the settings store
 * and lookups, the package added and removed broadcasts, per-app logging, the management dump and
 * reboot with their permission, uid checks on system-only calls, and the interception dialog.
 * Calls go straight to the objects ServerLocator returns. They run on the test thread, except
 * interception calls, which run on their own thread as a binder call would. The main looper is
 * idled, or the test sleeps, wherever a server hands work to it or to another thread.
 */
package eu.mirirel.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;

import eu.mirirel.R;
import eu.mirirel.app.data.Permission;
import eu.mirirel.host.ModuleHost;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;
import eu.mirirel.server.database.logs.LogEntry;
import eu.mirirel.server.database.manager.SettingsDatabase;

import java.io.FileWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
public class ServerJobsTest {

    // Permission ids travel as shorts: DEVICE_ID's ordinal, narrowed to match getRequest and
    // checkInterception.
    private static final short DEVICE_ID = (short) Permission.DEVICE_ID.ordinal();

    // Set anew by the @Before boot, so each test gets the server of its own boot.
    private ISettingsServer settings;

    @Before
    public void boot() throws Throwable {
        ModuleHost.boot();
        settings = ServerLocator.getSettingsServer();
    }

    @Test
    public void aHookGetsTheStoredModeAndAnUnknownAppTheDefault() throws Exception {
        // setLogLevel stores the default privacy mode (see the next test), so an app with no
        // stored settings gets 3.
        settings.setLogLevel((byte) 3);
        PrivacySettings app = new PrivacySettings("com.example.stored");
        app.setOption(Permission.DEVICE_ID, (byte) 1);
        settings.saveSettings(app, new TraceData((short) 1, (short) 42, 1L));

        assertEquals(1, settings.getRequest(DEVICE_ID, "com.example.stored", "getDeviceId").getPrivacyMode());
        // No settings are stored for this package, so the mode comes from the default of 3 set
        // above.
        assertEquals(3, settings.getRequest(DEVICE_ID, "com.example.unknown", "getDeviceId").getPrivacyMode());
        assertEquals(1, settings.getSettings("com.example.stored").getOption(Permission.DEVICE_ID));
    }

    @Test
    public void theFourGlobalOptionsAreStored() throws Exception {
        // Setter names differ from the keys they write: log level sets the default privacy mode,
        // trace level the soft-coded default deny, global enabled the interception mode, and debug
        // intercepting new apps; true is stored as 1.
        settings.setLogLevel((byte) 1);
        settings.setTraceLevel((byte) 4);
        settings.setGlobalEnabled(true);
        settings.setDebug(true);
        assertEquals(1, SettingsDatabase.getInstance().getLevel("pref_default_privacy_mode"));
        assertEquals(4, SettingsDatabase.getInstance().getLevel("pref_softcoded_default_deny"));
        assertEquals(1, SettingsDatabase.getInstance().getLevel("pref_interception_mode"));
        assertEquals(1, SettingsDatabase.getInstance().getLevel("pref_intercept_new_apps"));
    }

    @Test
    public void anInstalledAppIsAddedAndARemovedOneRemoved() throws Exception {
        // Turns on intercepting new apps, which the added-package check below expects.
        settings.setDebug(true);
        Application context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        info.requestedPermissions = new String[]{"android.permission.READ_PHONE_STATE"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.processName = info.packageName;
        info.applicationInfo.uid = 10123;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Maps the uid back to the package, for lookups by uid.
        shadowOf(context.getPackageManager()).setPackagesForUid(10123, info.packageName);
        // Read before the broadcast, so the new app's mode can be compared with the one an unknown
        // app already gets.
        byte untouched = settings.getRequest(DEVICE_ID, info.packageName, "getDeviceId").getPrivacyMode();

        // The package name is the scheme-specific part of the package: URI; the receiver runs when
        // the main looper idles.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        ShadowLooper.idleMainLooper();
        RequestData added = settings.getRequest(DEVICE_ID, info.packageName, "getDeviceId");
        assertTrue(added.isInterceptPermission());
        assertEquals("the new app follows the default", untouched, added.getPrivacyMode());

        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + info.packageName)));
        ShadowLooper.idleMainLooper();
        assertFalse(settings.getRequest(DEVICE_ID, info.packageName, "getDeviceId").isInterceptPermission());
    }

    @Test
    public void aLoggedAppsRequestIsInItsLog() throws Exception {
        // Turns logging on for this package; one getRequest should then leave exactly one entry.
        settings.setEnabled("com.example.logged", true);
        settings.getRequest(DEVICE_ID, "com.example.logged", "getDeviceId");
        List logs = settings.getLogs("com.example.logged");
        assertEquals(1, logs.size());
        LogEntry entry = (LogEntry) logs.get(0);
        assertEquals("getDeviceId", entry.getMethodName());
        assertEquals(DEVICE_ID, entry.getPermId());
    }

    @Test
    public void managementDumpsTheLogAndRebootsOnlyWithItsPermission() throws Exception {
        // The environment must name a file in LOGCAT_FILE; two lines are written there.
        FileWriter log = new FileWriter(System.getenv("LOGCAT_FILE"));
        log.write("first line\nsecond line\n");
        log.close();
        IManagementServer management = ServerLocator.getManagementServer();
        // getManagedPackages answers with the lines of that file; only the first two are compared,
        // as more may follow.
        String[] lines = management.getManagedPackages();
        assertArrayEquals(new String[]{"first line", "second line"}, Arrays.copyOf(lines, 2));

        // The reboot may come after start returns, so the shadow power manager is polled every 20
        // ms until one reboot is counted.
        management.start();
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.POWER_SERVICE);
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (shadowOf(power).getTimesRebooted() == 0 && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, shadowOf(power).getTimesRebooted());

        // Withdraws the permission boot granted to uid 1000 in this process; both calls must now
        // throw SecurityException.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.os.Process.myPid(), 1000,
                "eu.mirirel.permissions.ACCESS_MANAGEMENT");
        try {
            management.getManagedPackages();
            fail("dumped the log without ACCESS_MANAGEMENT");
        } catch (SecurityException expected) {
        }
        try {
            management.start();
            fail("rebooted without ACCESS_MANAGEMENT");
        } catch (SecurityException expected) {
        }
    }

    // Passes only when the call throws SecurityException; any other exception escapes and fails
    // the test as well.
    private static void refused(Callable<?> call) throws Exception {
        try {
            call.call();
            fail("an app's uid was let through");
        } catch (SecurityException expected) {
        }
    }

    @Test
    public void systemOnlyCallsRefuseAnAppsUid() throws Exception {
        final IManagementService interception = ServerLocator.getInterceptionServer();
        final IManagementServer management = ServerLocator.getManagementServer();
        // Later uid checks in this test see the app uid 10123 instead of 1000.
        ShadowBinder.setCallingUid(10123);
        refused(new Callable<Object>() {
            public Object call() throws Exception {
                interception.setLogTag("com.example.app");
                return null;
            }
        });
        refused(new Callable<Object>() {
            public Object call() throws Exception {
                interception.reboot();
                return null;
            }
        });
        refused(new Callable<Object>() {
            public Object call() throws Exception {
                return interception.getLogs();
            }
        });
        refused(new Callable<Object>() {
            public Object call() throws Exception {
                return interception.isProcessIgnored("com.example.app");
            }
        });
        refused(new Callable<Object>() {
            public Object call() throws Exception {
                management.refresh();
                return null;
            }
        });
    }

    /** Asks the interception server on a binder thread, as a hook does; returns the call and the dialog it shows. */
    private static FutureTask<Byte> ask(final String process) throws Exception {
        // The call runs on a new thread so the test thread stays free to run the main looper,
        // where the dialog shows; get on the task waits for the answer.
        final IManagementService interception = ServerLocator.getInterceptionServer();
        FutureTask<Byte> asked = new FutureTask<Byte>(new Callable<Byte>() {
            @Override
            public Byte call() throws Exception {
                // 4 is the mode the app has now; the screen-off test expects it back when the
                // dialog closes unanswered.
                return interception.checkInterception(DEVICE_ID, process, (byte) 4, false, "getDeviceId", 0, false);
            }
        });
        new Thread(asked).start();
        return asked;
    }

    @Test
    public void askingTheUserShowsTheDialogAndItsAnswerIsKeptForItsTime() throws Exception {
        ModuleHost.interceptionOn();
        FutureTask<Byte> asked = ask("com.example.asked");
        Dialog dialog = ModuleHost.shownDialog();
        assertEquals("getDeviceId", ((TextView) dialog.findViewById(R.id.interception_method_name)).getText().toString());
        assertEquals("com.example.asked", ((TextView) dialog.findViewById(R.id.interception_process_name)).getText().toString());
        // Deny answers 1, and get must return it within 5 s.
        dialog.findViewById(R.id.interceptionButtonDeny).performClick();
        assertEquals(1, (byte) asked.get(5, TimeUnit.SECONDS));

        // Clears the recorded dialogs, so a dialog from the second ask would be the latest one.
        ShadowDialog.reset();
        // The same process asks again: the kept answer 1 comes back and no dialog is made.
        assertEquals(1, (byte) ask("com.example.asked").get(5, TimeUnit.SECONDS));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void screenOffClosesTheDialogWithTheCurrentMode() throws Exception {
        ModuleHost.interceptionOn();
        FutureTask<Byte> asked = ask("com.example.dark");
        Dialog dialog = ModuleHost.shownDialog();
        // Screen off closes the dialog while it is still unanswered, so the call returns the mode
        // 4 it was asked with.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(4, (byte) asked.get(5, TimeUnit.SECONDS));
        assertFalse(dialog.isShowing());
    }
}
