/*
 * Runs on the service handler thread to open the dialog for one parked checkInterception call. It
 * makes a ResponseHandler, given the waiting thread, its key and selectedIndex, the dialog's
 * listener, then publishes the dialog in activeDialog so onScreenOff can close it.
 */
package eu.mirirel.server;

import android.content.Context;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionRow;

final class InterceptionTask implements Runnable {

    final InterceptionService service;
    private final PermissionRow action;
    private final int permissionType;
    private final Thread thread;
    private final String processName;
    private final String threadKey;
    private final int selectedIndex;
    private final Context context;
    private final boolean logEnabled;
    private final byte defaultAction;
    private final String methodName;

    /**
     * elseIgnore receives checkInterception's ignoreCache and becomes the dialog's showSkip flag;
     * currentValue is shown as the mode name.
     */
    InterceptionTask(InterceptionService service, PermissionRow action, int permissionType, Thread thread,
                     String processName, String threadKey, int selectedIndex, Context context, boolean elseIgnore,
                     byte currentValue, String methodName) {
        this.service = service;
        this.action = action;
        this.permissionType = permissionType;
        this.thread = thread;
        this.processName = processName;
        this.threadKey = threadKey;
        this.selectedIndex = selectedIndex;
        this.context = context;
        this.logEnabled = elseIgnore;
        this.defaultAction = currentValue;
        this.methodName = methodName;
    }

    @Override
    public final void run() {
        boolean addRandom = action.isRequired();
        // The random button appears only for rows whose isRequired is true, and never for
        // READ_CONTACTS.
        boolean randomEnabled = (permissionType != Permission.READ_CONTACTS.ordinal()) && addRandom;
        ResponseHandler handler = new ResponseHandler(service, thread, processName, permissionType, threadKey, selectedIndex);
        InterceptionDialog dialog = new InterceptionDialog(context, processName, service.permissions[permissionType],
                randomEnabled, service.executor, service.defaultTimeoutIndex, logEnabled, defaultAction, methodName, handler);
        // set dialog reference for handler callback
        handler.setDialog(dialog);
        service.activeDialog.set(dialog);
        dialog.show();
    }
}
