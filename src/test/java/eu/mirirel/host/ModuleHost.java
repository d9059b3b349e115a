/*
 * Walks the module through a phone's start inside Robolectric and gives tests waits on the main
 * looper. boot first resets the shared service-manager shadow. It then sets the process uid to
 * 1000, grants the module's two permissions to that uid and registers a proxy package service.
 * Only after that does it run the entry's zygote init and the two package loads, so code running
 * during the loads finds the package service in place. The closing broadcasts and the idle let
 * receivers registered during the loads run before boot returns.
 */
package eu.mirirel.host;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.IPackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.os.ServiceManager;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import eu.mirirel.ModuleEntry;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.HookRegistry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
        // Empties the service table, Xposed's hooks, the listeners and the stores on every boot,
        // not only between tests.
        ShadowModuleServiceManager.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The grant below and the system_server load both use this same uid, 1000.
        ShadowProcess.setUid(1000);
        // The app holds the permissions it asks for; the host checks them for this process.
        shadowOf(app).grantPermissions(Process.myPid(), 1000, "eu.mirirel.permissions.ACCESS_SETTINGS",
                "eu.mirirel.permissions.ACCESS_MANAGEMENT");
        // Registered before any load, so a lookup of "package" during the loads returns this proxy
        // from the shadow's map.
        ServiceManager.addService("package", packageService(app));
        ModuleEntry entry = new ModuleEntry();
        entry.initZygote(new IXposedHookZygoteInit.StartupParam());
        // Runs after the zygote init but before the package loads, so it reports only what init
        // alone hooked.
        logTargetsThisHostLacks();
        // system_server's package "android" loads before the app's own package, in the same order
        // as on a phone.
        entry.handleLoadPackage(load("android"));
        entry.handleLoadPackage(load("eu.mirirel"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "READY"));
        // Receivers get the broadcasts through the main looper; they run when it idles here.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the interception server has started and asks the user. */
    public static void interceptionOn() throws InterruptedException {
        // Fixed waits: main-looper tasks due within 600 ms run, then 1200 ms of real time pass for
        // other threads; nothing checks that the server is ready.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Thread.sleep(1200);
    }

    /** Waits, running the main looper, for the dialog a binder thread has the main thread show; null if none shows. */
    public static Dialog shownDialog() throws InterruptedException {
        Dialog dialog = null;
        // At most 250 rounds of 20 ms, about 5 s; the loop ends early once the latest dialog is
        // showing.
        for (int i = 0; i < 250 && (dialog == null || !dialog.isShowing()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }
        return dialog;
    }

    /** Logs each hook's target class on which no member got hooked: this host lacks the class or the members. */
    private static void logTargetsThisHostLacks() {
        // createHooks builds fresh hook objects; here they are used only to read their target
        // class names.
        for (BaseHook hook : HookRegistry.createHooks()) {
            for (String target : hook.getTargetClasses()) {
                boolean hooked = false;
                try {
                    // findClass gets a null loader; a class it can't find throws
                    // ClassNotFoundError, which leaves hooked false, so the target is logged.
                    for (Method method : XposedHelpers.findClass(target, null).getDeclaredMethods()) {
                        // One hooked declared method is enough to count the class as reached.
                        hooked |= XposedBridge.isHooked(method);
                    }
                } catch (XposedHelpers.ClassNotFoundError missing) {
                }
                if (!hooked) {
                    XposedBridge.log("HOST:: no member of " + target + " hooked by " + hook.getClass().getSimpleName());
                }
            }
        }
    }

    /** The phone's package service, answering permission checks from the package manager. */
    private static IBinder packageService(final Application app) {
        // The proxy answers checkPermission from the app's Robolectric package manager and
        // asBinder with this binder; every other call returns null.
        final Binder binder = new Binder();
        IPackageManager manager = (IPackageManager) Proxy.newProxyInstance(IPackageManager.class.getClassLoader(),
                new Class<?>[]{IPackageManager.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("checkPermission")) {
                            return app.getPackageManager().checkPermission((String) args[0], (String) args[1]);
                        }
                        return method.getName().equals("asBinder") ? binder : null;
                    }
                });
        // With the interface attached, queryLocalInterface returns the proxy, so
        // IPackageManager.Stub.asInterface on this binder gets it directly, without a transaction.
        binder.attachInterface(manager, IPackageManager.class.getName());
        return binder;
    }

    private static XC_LoadPackage.LoadPackageParam load(String packageName) {
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = packageName;
        param.processName = packageName;
        // Hooks resolve classes through the test's own class loader, which sees the test
        // classpath.
        param.classLoader = ModuleHost.class.getClassLoader();
        return param;
    }
}
