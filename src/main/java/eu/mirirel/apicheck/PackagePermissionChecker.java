/*
 * Asks the system package service, through its binder interface, whether package "eu.mirirel"
 * holds READ_LOGS, and reports false when the remote call fails.
 */
package eu.mirirel.apicheck;

import android.annotation.TargetApi;
import android.content.pm.IPackageManager;
import android.os.RemoteException;
import android.os.ServiceManager;

@TargetApi(16)
public final class PackagePermissionChecker {
    public static final boolean hasReadLogsPermission() {
        IPackageManager packageManager = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        try {
            // A result of 0 equals PackageManager.PERMISSION_GRANTED.
            if (packageManager.checkPermission("android.permission.READ_LOGS", "eu.mirirel", 0) == 0)
                return true;
        } catch (RemoteException e) {
        }
        return false;
    }
}
