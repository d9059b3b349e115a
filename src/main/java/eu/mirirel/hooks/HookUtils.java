package eu.mirirel.hooks;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.system.ErrnoException;
import android.system.OsConstants;

/**
 * What the hooks answer with in place of the real thing.
 */
public final class HookUtils {

    private HookUtils() {
    }

    /** A mobile network that is not connected. */
    public static NetworkInfo createFakeNetworkInfo() {
        NetworkInfo info = new NetworkInfo(ConnectivityManager.TYPE_MOBILE, 0, "MOBILE", "");
        info.setDetailedState(NetworkInfo.DetailedState.DISCONNECTED, null, null);
        return info;
    }

    /** The error a file call gets when access is refused. */
    public static Throwable createErrnoException() {
        return new ErrnoException("open", OsConstants.EACCES);
    }
}
