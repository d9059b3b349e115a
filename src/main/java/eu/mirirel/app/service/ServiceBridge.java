/*
 * Static wrappers around the settings server that the UI calls to read and change permission
 * settings, traces and global switches. Every method catches ManagementException and
 * RemoteException, prints the stack trace and then reacts in one of three ways: it shows an
 * ErrorDialog at once on the calling thread, posts an ErrorDialogRunnable to a Handler so the
 * dialog appears on that handler's thread, or stays silent. Read methods return null or false on
 * failure, except fetchSettings, which substitutes new settings built locally.
 */
package eu.mirirel.app.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import eu.mirirel.app.data.PermissionValues;
import eu.mirirel.ui.dialog.ErrorDialog;
import eu.mirirel.server.ManagementException;
import eu.mirirel.server.PrivacySettings;
import eu.mirirel.server.ServerLocator;
import eu.mirirel.server.TraceData;
import eu.mirirel.server.database.model.QueryException;

import java.util.List;

public class ServiceBridge {
    private static final String TAG = ServiceBridge.class.getSimpleName();

    /**
     * Sends the settings and the trace together in one saveSettings call. A failure shows its
     * dialog directly, so callers are expected to be on a thread where a dialog can be shown,
     * unlike the methods that post to a Handler.
     */
    public static final void saveTrace(Context cx, PrivacySettings settings, TraceData trace) {
        try {
            ServerLocator.getSettingsServer().saveSettings(settings, trace);
        } catch (ManagementException e) {
            e.printStackTrace();
            new ErrorDialog(cx, e).show();
        } catch (RemoteException e) {
            e.printStackTrace();
            new ErrorDialog(cx, e).show();
        }
    }

    /**
     * Returns the raw List from getLogs, or null on failure. The error dialog is posted to the
     * main looper, so this method may be called from a background thread.
     */
    public static final List loadSettingsList(Context cx, String objectName) {
        List list = null;
        try {
            list = ServerLocator.getSettingsServer().getLogs(objectName);
        } catch (ManagementException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new ErrorDialogRunnable(cx, e));
        } catch (RemoteException e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new ErrorDialogRunnable(cx, e));
        }
        return list;
    }

    /**
     * Passes the permission name and flag to the server's setEnabled, and a failure shows a dialog
     * in place.
     */
    public static final void setEnabled(Context cx, String permissionName, boolean enabled) {
        try {
            ServerLocator.getSettingsServer().setEnabled(permissionName, enabled);
        } catch (ManagementException e) {
            e.printStackTrace();
            new ErrorDialog(cx, e).show();
        } catch (RemoteException e) {
            e.printStackTrace();
            new ErrorDialog(cx, e).show();
        }
    }

    /**
     * Asks the server to delete its stored settings. Errors go through the caller's handler, so
     * the call can run off the UI thread while the dialog lands on the handler's thread.
     */
    public static final void deleteSettings(Context cx, Handler handler) {
        try {
            ServerLocator.getSettingsServer().deleteSettings();
        } catch (ManagementException err) {
            err.printStackTrace();
            handler.post(new ErrorDialogRunnable(cx, err));
        } catch (RemoteException e) {
            e.printStackTrace();
            handler.post(new ErrorDialogRunnable(cx, e));
        }
    }

    /**
     * Reports the settings server's isEnabled result. It returns false when the call fails, so a
     * failure reads the same as a disabled service.
     */
    public static final boolean isServiceRunning(Context cx, Handler handler) {
        boolean runningResult = false;
        try {
            runningResult = ServerLocator.getSettingsServer().isEnabled();
        } catch (ManagementException err) {
            err.printStackTrace();
            handler.post(new ErrorDialogRunnable(cx, err));
        } catch (RemoteException e) {
            e.printStackTrace();
            handler.post(new ErrorDialogRunnable(cx, e));
        }
        return runningResult;
    }

    /**
     * When the fetch throws or yields null, settings come from PermissionValues.newSettings for
     * objectName. A non-null result with isQueryFailed set is still returned, after a
     * QueryException dialog is shown.
     */
    public static final PrivacySettings fetchSettings(Context cx, String objectName) {
        PrivacySettings settings = null;
        try {

            settings = ServerLocator.getSettingsServer().getSettings(objectName);
        } catch (ManagementException err) {
            err.printStackTrace();
            new ErrorDialog(cx, err).show();
        } catch (RemoteException e) {
            e.printStackTrace();
            new ErrorDialog(cx, e).show();
        }
        if (settings == null) {
            settings = PermissionValues.newSettings(objectName);
        } else {
            if (settings.isQueryFailed()) {
                new ErrorDialog(cx, new QueryException("")).show();
            }
        }
        return settings;
    }

    /**
     * Forwards the level byte unchanged to setTraceLevel, with no range check here.
     */
    public static final void setLevel(Context cx, byte level) {
        try {

            ServerLocator.getSettingsServer().setTraceLevel(level);
        } catch (RemoteException err_) {
            err_.printStackTrace();
            new ErrorDialog(cx, err_).show();
        } catch (ManagementException e) {
            e.printStackTrace();
            new ErrorDialog(cx, e).show();
        }
    }

    /**
     * Forwards the flag to the server's setGlobalEnabled.
     */
    public static final void setFlag(Context cx, boolean flag) {
        try {

            ServerLocator.getSettingsServer().setGlobalEnabled(flag);
        } catch (RemoteException b64_) {
            b64_.printStackTrace();
            new ErrorDialog(cx, b64_).show();
        } catch (ManagementException e) {
            e.printStackTrace();
            new ErrorDialog(cx, e).show();
        }
    }

    /**
     * Sends its byte to the server's setLogLevel, so the method name and the server call differ.
     */
    public static final void setMode(Context cx, byte mode) {
        try {

            ServerLocator.getSettingsServer().setLogLevel(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
            new ErrorDialog(cx, e).show();
        } catch (ManagementException e) {
            e.printStackTrace();
            new ErrorDialog(cx, e).show();
        }
    }

    /**
     * Forwards its flag to the server's setDebug.
     */
    public static final void setActive(Context cx, boolean flag) {
        try {

            ServerLocator.getSettingsServer().setDebug(flag);
        } catch (ManagementException e) {
            e.printStackTrace();
            new ErrorDialog(cx, e).show();
        } catch (RemoteException e) {
            e.printStackTrace();
            new ErrorDialog(cx, e).show();
        }
    }

    /**
     * Returns the server's trace for objectName, or null on failure with nothing shown, so callers
     * must handle null.
     */
    public static final TraceData getTrace(String objectName) {
        TraceData list = null;
        try {

            list = ServerLocator.getSettingsServer().getTrace(objectName);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (ManagementException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the server's isBlocked result for objectName. A false result also covers a failed
     * call.
     */
    public static final boolean isTraceEnabled(String objectName) {
        boolean enabled = false;
        try {

            enabled = ServerLocator.getSettingsServer().isBlocked(objectName);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (ManagementException e) {
            e.printStackTrace();
        }
        return enabled;
    }
}
