/*
 * Base of every hook. installHooks asks the subclass for its target classes, then each class's
 * method names, then the parameter types for each name. It hooks each overload through Xposed with
 * a HookCallback that calls back into beforeHookedMethod and afterHookedMethod. Inside those, a
 * subclass uses getRequestData, which resolves the calling process and asks the settings server
 * through RequestHelper. The permission is fixed at construction and shared by all of the hook's
 * methods.
 */
package eu.mirirel.hooks;

import android.app.ActivityThread;
import android.os.Binder;
import android.os.Process;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.service.RequestHelper;
import eu.mirirel.server.ProcessNameResolver;
import eu.mirirel.server.RequestData;

/**
 * A hook on framework methods that answers an app's call as the app's setting for the hook's
 * permission says. Subclasses name the target classes, the methods of each and their parameter
 * types; the default installer hooks each of them with a HookCallback.
 */
public abstract class BaseHook {

    public final Permission permission;

    protected BaseHook(Permission permission) {
        this.permission = permission;
    }

    /** The classes whose methods are hooked. */
    public abstract String[] getTargetClasses();

    /** The names of the methods hooked in the class, one entry per overload; null for none. */
    public abstract String[] getHookedMethodNames(String className);

    /** The parameter types of the next listed overload of the method; null to skip it. */
    public abstract Object[] getParameterTypes(String className, String methodName);

    /**
     * HookCallback wraps both of these, so a throw here is logged and the hooked call still
     * proceeds.
     */
    public abstract void beforeHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable;

    public abstract void afterHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable;

    /** Hooks every listed method; a class or method this system lacks is logged and skipped. */
    public void installHooks() {
        String[] classes = getTargetClasses();
        // A null class or method list means nothing to hook here, not an error.
        for (int i = 0; classes != null && i < classes.length; i++) {
            String[] methods = getHookedMethodNames(classes[i]);
            for (int j = 0; methods != null && j < methods.length; j++) {
                // This is asked once per listed entry, so a name listed twice can be answered with
                // a different overload each time.
                Object[] types = getParameterTypes(classes[i], methods[j]);
                if (types == null) {
                    continue;
                }
                // Xposed takes the parameter types followed by the callback as one varargs array,
                // with the callback last. For types {String.class}, this builds {String.class,
                // callback}.
                Object[] typesAndCallback = new Object[types.length + 1];
                System.arraycopy(types, 0, typesAndCallback, 0, types.length);
                // Each hooked method gets its own callback, and every one of them points back to
                // this hook.
                typesAndCallback[types.length] = new HookCallback(this);
                try {
                    XposedHelpers.findAndHookMethod(classes[i], null, methods[j], typesAndCallback);
                } catch (Throwable missing) {
                    XposedBridge.log("HOOKS:: can't hook " + classes[i] + "#" + methods[j] + ": " + missing);
                }
            }
        }
    }

    protected RequestData getRequestData(String methodName) {
        return getRequestData(permission, methodName);
    }

    /**
     * Fills in the caller from getCallerPackage; the overload above also fills in the hook's own
     * permission.
     */
    protected RequestData getRequestData(Permission requested, String methodName) {
        return getRequestData(requested, methodName, getCallerPackage());
    }

    public RequestData getRequestData(Permission requested, String methodName, String callerPackage) {
        return loadRequestData(requested, methodName, callerPackage);
    }

    /** Asks the settings server how to answer the caller's call of the method. */
    public static RequestData loadRequestData(Permission requested, String methodName, String callerPackage) {
        // The permission travels as its ordinal cast to short, so reordering the Permission
        // constants changes which permission the server is asked about.
        return RequestHelper.fetchRequest(callerPackage, (short) requested.ordinal(), methodName);
    }

    /** The process of the app that called: this process, or in system_server the binder caller's. */
    protected String getCallerPackage() {
        // In system_server, a binder call from another pid is charged to that pid's process, whose
        // name is read from /proc. That name is null if the process has already exited. Otherwise
        // the current process name is used.
        if (Process.myUid() == Process.SYSTEM_UID && Binder.getCallingPid() != Process.myPid()) {
            return ProcessNameResolver.getProcessName(String.valueOf(Binder.getCallingPid()));
        }
        return ActivityThread.currentProcessName();
    }
}
