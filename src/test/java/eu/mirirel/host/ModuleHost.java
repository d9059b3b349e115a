package eu.mirirel.host;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import eu.mirirel.ModuleEntry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import static org.robolectric.Shadows.shadowOf;

/**
 * Boots the module as Xposed does on a phone: the zygote init, the system_server package load (as
 * uid 1000), the app's package load, then the broadcasts a phone sends after boot.
 */
public final class ModuleHost {

    private ModuleHost() {
    }

    public static void boot() throws Throwable {
        ShadowModuleServiceManager.reset();
        Application app = RuntimeEnvironment.getApplication();
        ShadowProcess.setUid(1000);
        // The app holds the permissions it asks for; the host checks them for this process.
        shadowOf(app).grantPermissions(Process.myPid(), 1000, "eu.mirirel.permissions.ACCESS_SETTINGS",
                "eu.mirirel.permissions.ACCESS_MANAGEMENT");
        ModuleEntry entry = new ModuleEntry();
        entry.initZygote(new IXposedHookZygoteInit.StartupParam());
        entry.handleLoadPackage(load("android"));
        entry.handleLoadPackage(load("eu.mirirel"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "READY"));
        ShadowLooper.idleMainLooper();
    }

    private static XC_LoadPackage.LoadPackageParam load(String packageName) {
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = packageName;
        param.processName = packageName;
        param.classLoader = ModuleHost.class.getClassLoader();
        return param;
    }
}
