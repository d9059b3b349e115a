package eu.mirirel.hooks.bridge;

import android.os.Bundle;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import com.android.internal.telephony.IPhoneStateListener;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.service.RequestHelper;
import eu.mirirel.codec.ServiceStateFixer;
import eu.mirirel.server.RequestData;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for an app's IPhoneStateListener inside TelephonyRegistry. Callbacks tied to a
 * permission resolve the action for callerPackage, then blank or sanitize the sensitive argument
 * before forwarding. All other callbacks forward unchanged. Any Throwable during delivery,
 * including one from a cleared listener, leads to unregisterSelf.
 */
final class PhoneStateProxy extends IPhoneStateListener.Stub {

    final TelephonyBridge bridge;
    private final String callerPackage;
    /**
     * Not final: the remove hook in TelephonyBridge clears this field and hookTarget.
     */
    IPhoneStateListener listener;
    /**
     * The registry instance that listen was called on. It is used to remove this proxy.
     */
    Object hookTarget;

    PhoneStateProxy(TelephonyBridge telephonyBridge, IPhoneStateListener phoneStateListener, String callerPackage, Object hookTarget) {
	this.bridge = telephonyBridge;
	this.listener = phoneStateListener;
	this.callerPackage = callerPackage;
	this.hookTarget = hookTarget;
    }

    /**
     * Calls the registry's remove with this proxy's binder. That call goes through the hooked
     * remove, which clears listener and hookTarget. Once hookTarget is null, this method does
     * nothing.
     */
    private void unregisterSelf() {
	if (hookTarget != null) {
	    XposedHelpers.callMethod(hookTarget, "remove", new Object[] {
		    this.asBinder()
	    });
	    XposedBridge.log("remove ourself because of ipc dead object");
	}
    }

    public final void onCallForwardingIndicatorChanged(boolean flag) {
	try {
	    listener.onCallForwardingIndicatorChanged(flag);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onCallStateChanged(int i, String incomingNumber) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.INCOMING_CALL_NUMBER, "onCallStateChanged", callerPackage);
	    // Actions 1 to 3 replace the incoming number with an empty string. Other actions forward
	    // it as given.
	    switch (RequestHelper.resolveAction(callGetData, "onCallStateChanged")) {
		case 1:
		case 2:
		case 3:
		    incomingNumber = "";
		    break;
	    }

	    listener.onCallStateChanged(i, incomingNumber);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onCellInfoChanged(List cellInfo) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.CELL_INFO, "onCellInfoChanged", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onCellInfoChanged")) {
		case 1:
		case 2:
		case 3:
		    // Actions 1 to 3 deliver an immutable empty list. A listener that tries to modify it
		    // would throw.
		    cellInfo = Collections.emptyList();
		    break;
	    }
	    listener.onCellInfoChanged(cellInfo);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onCellLocationChanged(Bundle location) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.GPS_AND_NETWORK_LOCATION, "onCellLocationChanged", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onCellLocationChanged")) {
		case 1:
		case 2:
		case 3:
		    // The Bundle is cleared in place before forwarding, not copied.
		    location.clear();
		    break;
	    }
	    listener.onCellLocationChanged(location);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onDataActivity(int i) {
	try {
	    listener.onDataActivity(i);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onDataConnectionStateChanged(int i, int j) {
	try {
	    listener.onDataConnectionStateChanged(i, j);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onMessageWaitingIndicatorChanged(boolean flag) {
	try {
	    listener.onMessageWaitingIndicatorChanged(flag);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onOtaspChanged(int i) {
	try {
	    listener.onOtaspChanged(i);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onServiceStateChanged(ServiceState serviceState) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.NETWORK_INFO, "onServiceStateChanged", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onServiceStateChanged")) {
		case 1:
		case 2:
		case 3:
		    // ServiceStateFixer alters the passed object itself before it is forwarded.
		    ServiceStateFixer.sanitizeServiceState(serviceState, "onServiceStateChanged");
		    break;
	    }
	    listener.onServiceStateChanged(serviceState);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onSignalStrengthChanged(int i) {
	try {
	    listener.onSignalStrengthChanged(i);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onSignalStrengthsChanged(SignalStrength signalstrength) {
	try {
	    listener.onSignalStrengthsChanged(signalstrength);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onCallDisconnected(String phonenumber) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.INCOMING_CALL_NUMBER, "onCallDisconnected", callerPackage);
	    String param = phonenumber;
	    // Here any non-zero action blanks the number, a wider rule than the 1 to 3 switch in
	    // onCallStateChanged.
	    if (RequestHelper.resolveAction(callGetData, "onCallDisconnected") != 0)
		param = "";

	    listener.onCallDisconnected(param);
	} catch (Throwable e) {
	    unregisterSelf();

	}
    }

    public final void onCallForwardingIndicatorChangedExt(boolean flag, int i) {
	try {
	    listener.onCallForwardingIndicatorChangedExt(flag, i);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onCallForwardingIndicatorChangedExtBySlot(boolean flag, int i, int j) {
	try {
	    listener.onCallForwardingIndicatorChangedExtBySlot(flag, i, j);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onCallStateChangedExt(int i, String phonenumber, int j) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.INCOMING_CALL_NUMBER, "onCallStateChangedExt", callerPackage);
	    String param = phonenumber;
	    // Uses the same non-zero rule as onCallDisconnected.
	    if (RequestHelper.resolveAction(callGetData, "onCallStateChangedExt") != 0)
		param = "";

	    listener.onCallStateChangedExt(i, param, j);
	} catch (Throwable e) {
	    unregisterSelf();

	}
    }

    public final void onCallStateChangedExtBySlot(int i, String phonenumber, int j, int k) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.INCOMING_CALL_NUMBER, "onCallStateChangedExtBySlot", callerPackage);
	    String param = phonenumber;
	    // Unlike onCallStateChangedExt, only actions 1 to 3 blank the number here.
	    switch (RequestHelper.resolveAction(callGetData, "onCallStateChangedExtBySlot")) {
		case 1:
		case 2:
		case 3:
		    param = "";
		    break;
	    }

	    listener.onCallStateChangedExtBySlot(i, param, j, k);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onCellLocationChangedExt(Bundle location, int i) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.GPS_AND_NETWORK_LOCATION, "onCellLocationChangedExt", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onCellLocationChangedExt")) {
		case 1:
		case 2:
		case 3:
		    // The Ext variants accept a null Bundle and forward it unchanged.
		    if (location != null)
			location.clear();
		    break;
	    }
	    listener.onCellLocationChangedExt(location, i);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onCellLocationChangedExtBySlot(Bundle bundle, int i, int j) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.GPS_AND_NETWORK_LOCATION, "onCellLocationChangedExtBySlot", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onCellLocationChangedExtBySlot")) {
		case 1:
		case 2:
		case 3:
		    if (bundle != null)
			bundle.clear();
	    }
	    listener.onCellLocationChangedExtBySlot(bundle, i, j);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onDataActivityExt(int i, int j) {
	try {
	    listener.onDataActivityExt(i, j);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onDataActivityExtBySlot(int i, int j, int k) {
	try {
	    listener.onDataActivityExtBySlot(i, j, k);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onDataConnectionStateChangedExt(int i, int j, int k) {
	try {
	    listener.onDataConnectionStateChangedExt(i, j, k);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onDataConnectionStateChangedExtBySlot(int i, int j, int k, int l) {
	try {
	    listener.onDataConnectionStateChangedExtBySlot(i, j, k, l);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onMessageWaitingIndicatorChangedEnhanced(int i) {
	try {
	    listener.onMessageWaitingIndicatorChangedEnhanced(i);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onMessageWaitingIndicatorChangedExtBySlot(int i, int j, int k) {
	try {
	    listener.onMessageWaitingIndicatorChangedExtBySlot(i, j, k);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onPreciseCallStateChanged(int i) {
	try {
	    listener.onPreciseCallStateChanged(i);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onSecondSignalStrengthsChanged(SignalStrength signalstrength) {
	try {
	    listener.onSecondSignalStrengthsChanged(signalstrength);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onSectorIDIndChanged(String sectorId) {
	try {
	    listener.onSectorIDIndChanged(sectorId);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onSeparateServiceStateChanged(ServiceState paramArrayOfServiceState[], ServiceState paramArrayOfServiceState1[]) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.NETWORK_INFO, "onSeparateServiceStateChanged", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onSeparateServiceStateChanged")) {
		case 1:
		case 2:
		case 3:
		    // Either array may be null. Each element is sanitized in place before both arrays are
		    // forwarded.
		    if (paramArrayOfServiceState != null) {
			for (int i = 0; i < paramArrayOfServiceState.length; i++)
			    ServiceStateFixer.sanitizeServiceState(paramArrayOfServiceState[i], "onSeparateServiceStateChanged");

		    }
		    if (paramArrayOfServiceState1 != null) {
			for (int i = 0; i < paramArrayOfServiceState1.length; i++)
			    ServiceStateFixer.sanitizeServiceState(paramArrayOfServiceState1[i], "onSeparateServiceStateChanged");

		    }
		    break;
	    }
	    listener.onSeparateServiceStateChanged(paramArrayOfServiceState, paramArrayOfServiceState1);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onServiceStateChangedExt(ServiceState serviceState, int i) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.NETWORK_INFO, "onServiceStateChangedExt", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onServiceStateChangedExt")) {
		case 1:
		case 2:
		case 3:
		    ServiceStateFixer.sanitizeServiceState(serviceState, "onServiceStateChangedExt");
		    break;
	    }
	    listener.onServiceStateChangedExt(serviceState, i);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onServiceStateChangedExtBySlot(ServiceState serviceState, int i, int j) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.NETWORK_INFO, "onServiceStateChangedExtBySlot", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onServiceStateChangedExtBySlot")) {
		case 1:
		case 2:
		case 3:
		    ServiceStateFixer.sanitizeServiceState(serviceState, "onServiceStateChangedExtBySlot");
		    break;
	    }
	    listener.onServiceStateChangedExtBySlot(serviceState, i, j);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onSignalStrengthsChangedExt(SignalStrength signalstrength, int i) {
	try {
	    listener.onSignalStrengthsChangedExt(signalstrength, i);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }

    public final void onSignalStrengthsChangedExtBySlot(SignalStrength signalstrength, int i, int j) {
	try {
	    listener.onSignalStrengthsChangedExtBySlot(signalstrength, i, j);
	} catch (Throwable e1) {
	    unregisterSelf();
	}
    }
}
