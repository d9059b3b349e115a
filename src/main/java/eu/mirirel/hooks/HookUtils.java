/*
 * Static builders for what hooks hand back to an app in place of the real network state or file
 * access, plus a lookup of the location listener in a hooked call's arguments.
 */
package eu.mirirel.hooks;

import android.location.ILocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.system.ErrnoException;
import android.system.OsConstants;

import de.robv.android.xposed.XC_MethodHook;

/**
 * What the hooks answer with in place of the real thing.
 */
public final class HookUtils {

    private HookUtils() {
    }

    /** A mobile network that is not connected. */
    public static NetworkInfo createFakeNetworkInfo() {
        // Each call makes a new object, so no hook shares state through it.
        return new NetworkInfo(ConnectivityManager.TYPE_MOBILE, 0, "MOBILE", "");
    }

    /** The location listener among the hooked call's arguments, or null. */
    public static ILocationListener findLocationListenerArg(XC_MethodHook.MethodHookParam param) {
        // Arguments are checked in order and the first listener is returned; any later listener is
        // ignored.
        for (Object arg : param.args) {
            if (arg instanceof ILocationListener) {
                return (ILocationListener) arg;
            }
        }
        return null;
    }

    /** The error a file call gets when access is refused. */
    public static Throwable createErrnoException() {
        // EACCES marks the failure as permission denied, and "open" is given as the failing call's
        // name.
        return new ErrnoException("open", OsConstants.EACCES);
    }
}
