/*
 * Gets the permission request record from the settings server and works out the action byte for
 * it, consulting the interception server only for requests marked for interception. Server errors
 * are printed and swallowed, and local fallbacks take the place of results.
 */
package eu.mirirel.app.service;

import android.os.Binder;
import android.os.RemoteException;

import eu.mirirel.server.IManagementService;
import eu.mirirel.server.ManagementException;
import eu.mirirel.server.RequestData;
import eu.mirirel.server.ServerLocator;
import eu.mirirel.server.ServerUtils;

public final class RequestHelper {
    public static final RequestData fetchRequest(String processName, short permissionId,
            String packageName) {
        RequestData request = null;
        boolean hasData = false;
        try {

            request = ServerLocator.getSettingsServer().getRequest(permissionId,
                    processName, packageName);
            // Set only after getRequest returns, so any exception leads to the fallback below.
            hasData = true;
        } catch (ManagementException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (!hasData) {
            // The fallback uses mode 0 and is marked default-deny, so resolveAction returns its
            // mode without a remote check.
            request = ServerUtils.createRequestData(processName, permissionId, (byte) 0);
            if (request != null)
                request.markDefaultDeny();
        }
        return request;
    }

    public static final byte resolveAction(RequestData request, String permission) {
        byte action = 0;
        action = request.getPrivacyMode();

        // The remote check needs a request that is not default-deny, intercepts untouched settings
        // or the permission, and has a process other than system.
        if (!request.isDefaultDenyObject() && (request.isInterceptUntouchedSettings()
                || request.isInterceptPermission()))
            if (!request.getProcessName().equals("system"))
                action = resolveRemoteAction(request, permission);

        return action;
    }

    private static byte resolveRemoteAction(RequestData request, String permission) {
        byte action = 0;
        int callingUid = 0;

        action = request.getPrivacyMode();

        try {

            IManagementService service = ServerLocator.getInterceptionServer();

            // sw is true only when the request is neither default-deny nor a default-privacy-mode
            // object.
            boolean sw = !(request.isDefaultDenyObject() || request.isDefaultPrivacyModeObject());
            callingUid = Binder.getCallingUid();

            action = service
                    .checkInterception(request.getPermId(), request
                            .getProcessName(), action, sw, permission, callingUid, request.isLogActive());

        } catch (ManagementException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // On failure the request's own privacy mode, read before the try, is returned.
        return action;
    }

    public static final boolean isRunning() {
        boolean state = false;
        try {
            state = ServerLocator.getInterceptionServer().isSystemReady();
        } catch (ManagementException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }
}
