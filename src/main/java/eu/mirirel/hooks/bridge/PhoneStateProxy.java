/*
 * Stands between the telephony registry and one app's phone-state listener: the registry holds
 * this stub, and each callback is forwarded to the app's real listener. Callbacks that carry a
 * call number, cell data, a cell location or a service state first ask the bridge for request data
 * tied to the registering package. When the resolved action is nonzero, they blank, empty or
 * sanitize that payload before forwarding. Any throwable during forwarding makes the proxy ask the
 * registry to remove its own binder, and TelephonyBridge intercepts that call to drop the proxy
 * and clear its references. Vendor-specific callbacks are invoked by name through XposedHelpers
 * rather than by a direct interface call.
 */
package eu.mirirel.hooks.bridge;

import android.os.Bundle;
import android.telephony.BarringInfo;
import android.telephony.CallState;
import android.telephony.CellIdentity;
import android.telephony.DataConnectionRealTimeInfo;
import android.telephony.LinkCapacityEstimate;
import android.telephony.PhoneCapability;
import android.telephony.PhysicalChannelConfig;
import android.telephony.PreciseDataConnectionState;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.emergency.EmergencyNumber;
import android.telephony.ims.ImsReasonInfo;
import android.telephony.ims.MediaQualityStatus;
import android.telephony.PreciseCallState;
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
import java.util.Map;

/**
 * This proxy's own binder, not the app's, is what the registry stores and what TelephonyBridge
 * uses as its map key.
 */
final class PhoneStateProxy extends IPhoneStateListener.Stub {

    /**
     * Source of request data; each filtering callback passes its permission, its own callback name
     * and callerPackage.
     */
    final TelephonyBridge bridge;
    /**
     * Package of the app that registered, captured by TelephonyBridge at listen time; every
     * permission check in this class uses it.
     */
    private final String callerPackage;
    /**
     * The app's real listener. TelephonyBridge sets it to null when the registry removes this
     * proxy, so any later callback throws, lands in its catch and calls unregisterSelf, which then
     * does nothing.
     */
    IPhoneStateListener listener;
    /**
     * Registry instance whose remove method unregisterSelf calls; it is set to null once removed,
     * so a second removal is never attempted.
     */
    Object hookTarget;

    PhoneStateProxy(TelephonyBridge telephonyBridge, IPhoneStateListener phoneStateListener, String callerPackage, Object hookTarget) {
	this.bridge = telephonyBridge;
	this.listener = phoneStateListener;
	this.callerPackage = callerPackage;
	this.hookTarget = hookTarget;
    }

    /**
     * Calls remove on the registry with this proxy's binder. That call passes through
     * TelephonyBridge's hook, which drops the map entry and clears both fields, so repeated
     * failures afterwards stop at the null check.
     */
    private void unregisterSelf() {
	if (hookTarget != null) {
	    // The binder passed must be this proxy's, since that is what both the registry and
	    // TelephonyBridge hold.
	    XposedHelpers.callMethod(hookTarget, "remove", new Object[] {
		    this.asBinder()
	    });
	    XposedBridge.log("remove ourself because of ipc dead object");
	}
    }

    public final void onCallForwardingIndicatorChanged(boolean flag) {
	try {
	    // Forwarded unchanged. As in every callback here, a failure while delivering, such as a
	    // dead app process, is handled as a dead listener and removes the proxy.
	    listener.onCallForwardingIndicatorChanged(flag);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    /**
     * Blanks the incoming number for actions 1, 2 or 3 and keeps the call state; action 0 or any
     * other value passes the number through. The lookup runs on each event, not once at
     * registration.
     */
    public final void onLegacyCallStateChanged(int i, String incomingNumber) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.INCOMING_CALL_NUMBER, "onCallStateChanged", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onCallStateChanged")) {
		case 1:
		case 2:
		case 3:
		    incomingNumber = "";
		    break;
	    }

	    listener.onLegacyCallStateChanged(i, incomingNumber);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onCellInfoChanged(List cellInfo) {
	try {
	    // Cell info is checked against the cell-info permission; for actions 1 to 3 the listener
	    // still gets the event, but with no cells.
	    RequestData callGetData = bridge.getRequestData(Permission.CELL_INFO, "onCellInfoChanged", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onCellInfoChanged")) {
		case 1:
		case 2:
		case 3:
		    // An empty list is used, not null.
		    cellInfo = Collections.emptyList();
		    break;
	    }
	    listener.onCellInfoChanged(cellInfo);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onCellLocationChanged(CellIdentity location) {
	try {
	    // A cell identity is checked against the location permission, not the cell-info one.
	    RequestData callGetData = bridge.getRequestData(Permission.GPS_AND_NETWORK_LOCATION, "onCellLocationChanged", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onCellLocationChanged")) {
		case 1:
		case 2:
		case 3:
		    // The listener reads a null cell identity as an empty cell location.
		    location = null;
		    break;
	    }
	    listener.onCellLocationChanged(location);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onDataActivity(int i) {
	try {
	    listener.onDataActivity(i);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onDataConnectionStateChanged(int i, int j) {
	try {
	    listener.onDataConnectionStateChanged(i, j);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onMessageWaitingIndicatorChanged(boolean flag) {
	try {
	    listener.onMessageWaitingIndicatorChanged(flag);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onOtaspChanged(int i) {
	try {
	    // Invoked by name. Any failure of the reflective call, including a listener class without
	    // this method, goes to the same catch and unregisters the proxy.
	    XposedHelpers.callMethod(listener, "onOtaspChanged", i);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onServiceStateChanged(ServiceState serviceState) {
	try {
	    // Service state is checked against the network-info permission.
	    RequestData callGetData = bridge.getRequestData(Permission.NETWORK_INFO, "onServiceStateChanged", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onServiceStateChanged")) {
		case 1:
		case 2:
		case 3:
		    // The sanitizer's return value is ignored and the same ServiceState object is
		    // forwarded, so any redaction has to happen inside that object.
		    ServiceStateFixer.sanitizeServiceState(serviceState, "onServiceStateChanged");
		    break;
	    }
	    listener.onServiceStateChanged(serviceState);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onSignalStrengthChanged(int i) {
	try {
	    listener.onSignalStrengthChanged(i);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onSignalStrengthsChanged(SignalStrength signalstrength) {
	try {
	    listener.onSignalStrengthsChanged(signalstrength);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onCallDisconnected(String phonenumber) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.INCOMING_CALL_NUMBER, "onCallDisconnected", callerPackage);
	    String param = phonenumber;
	    // Any nonzero action blanks the number here. This is a wider test than the switch on 1 to
	    // 3 used elsewhere: a value such as 4 is blanked here but passed through by
	    // onLegacyCallStateChanged.
	    if (RequestHelper.resolveAction(callGetData, "onCallDisconnected") != 0)
		param = "";

	    XposedHelpers.callMethod(listener, "onCallDisconnected", param);
	} catch (Throwable e) {
	    unregisterSelf();

	}
    }

    public final void onCallForwardingIndicatorChangedExt(boolean flag, int i) {
	try {
	    XposedHelpers.callMethod(listener, "onCallForwardingIndicatorChangedExt", flag, i);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onCallForwardingIndicatorChangedExtBySlot(boolean flag, int i, int j) {
	try {
	    XposedHelpers.callMethod(listener, "onCallForwardingIndicatorChangedExtBySlot", flag, i, j);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onCallStateChangedExt(int i, String phonenumber, int j) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.INCOMING_CALL_NUMBER, "onCallStateChangedExt", callerPackage);
	    String param = phonenumber;
	    // Same nonzero test as onCallDisconnected; only the number is changed, and the state and
	    // the extra int are forwarded as given.
	    if (RequestHelper.resolveAction(callGetData, "onCallStateChangedExt") != 0)
		param = "";

	    XposedHelpers.callMethod(listener, "onCallStateChangedExt", i, param, j);
	} catch (Throwable e) {
	    unregisterSelf();

	}
    }

    public final void onCallStateChangedExtBySlot(int i, String phonenumber, int j, int k) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.INCOMING_CALL_NUMBER, "onCallStateChangedExtBySlot", callerPackage);
	    String param = phonenumber;
	    // Unlike the two methods above, only actions 1 to 3 blank the number.
	    switch (RequestHelper.resolveAction(callGetData, "onCallStateChangedExtBySlot")) {
		case 1:
		case 2:
		case 3:
		    param = "";
		    break;
	    }

	    XposedHelpers.callMethod(listener, "onCallStateChangedExtBySlot", i, param, j, k);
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
		    // The Bundle is cleared in place and the same, now empty, object is forwarded; a null
		    // bundle is passed on as null.
		    if (location != null)
			location.clear();
		    break;
	    }
	    XposedHelpers.callMethod(listener, "onCellLocationChangedExt", location, i);
	} catch (Throwable e) {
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
		    // Same handling as onCellLocationChangedExt; no break is needed because this is the
		    // last case.
		    if (bundle != null)
			bundle.clear();
	    }
	    XposedHelpers.callMethod(listener, "onCellLocationChangedExtBySlot", bundle, i, j);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onDataActivityExt(int i, int j) {
	try {
	    // The vendor data-activity, data-connection and message-waiting callbacks from here on are
	    // forwarded by name, with all arguments unchanged.
	    XposedHelpers.callMethod(listener, "onDataActivityExt", i, j);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onDataActivityExtBySlot(int i, int j, int k) {
	try {
	    XposedHelpers.callMethod(listener, "onDataActivityExtBySlot", i, j, k);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onDataConnectionStateChangedExt(int i, int j, int k) {
	try {
	    XposedHelpers.callMethod(listener, "onDataConnectionStateChangedExt", i, j, k);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onDataConnectionStateChangedExtBySlot(int i, int j, int k, int l) {
	try {
	    XposedHelpers.callMethod(listener, "onDataConnectionStateChangedExtBySlot", i, j, k, l);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onMessageWaitingIndicatorChangedEnhanced(int i) {
	try {
	    XposedHelpers.callMethod(listener, "onMessageWaitingIndicatorChangedEnhanced", i);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onMessageWaitingIndicatorChangedExtBySlot(int i, int j, int k) {
	try {
	    XposedHelpers.callMethod(listener, "onMessageWaitingIndicatorChangedExtBySlot", i, j, k);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onPreciseCallStateChanged(PreciseCallState i) {
	try {
	    // Precise call state is forwarded with no number check.
	    listener.onPreciseCallStateChanged(i);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onSecondSignalStrengthsChanged(SignalStrength signalstrength) {
	try {
	    // Second-SIM signal strength is forwarded unfiltered.
	    XposedHelpers.callMethod(listener, "onSecondSignalStrengthsChanged", signalstrength);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onSectorIDIndChanged(String sectorId) {
	try {
	    // The sector id string is passed through without a permission check.
	    XposedHelpers.callMethod(listener, "onSectorIDIndChanged", sectorId);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onSeparateServiceStateChanged(ServiceState[] firstStates, ServiceState[] secondStates) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.NETWORK_INFO, "onSeparateServiceStateChanged", callerPackage);
	    switch (RequestHelper.resolveAction(callGetData, "onSeparateServiceStateChanged")) {
		case 1:
		case 2:
		case 3:
		    // Both arrays are sanitized element by element under a single decision. Either array
		    // may be null, and the arrays themselves are forwarded.
		    if (firstStates != null) {
			for (int i = 0; i < firstStates.length; i++)
			    ServiceStateFixer.sanitizeServiceState(firstStates[i], "onSeparateServiceStateChanged");

		    }
		    if (secondStates != null) {
			for (int i = 0; i < secondStates.length; i++)
			    ServiceStateFixer.sanitizeServiceState(secondStates[i], "onSeparateServiceStateChanged");

		    }
		    break;
	    }
	    XposedHelpers.callMethod(listener, "onSeparateServiceStateChanged", firstStates, secondStates);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onServiceStateChangedExt(ServiceState serviceState, int i) {
	try {
	    RequestData callGetData = bridge.getRequestData(Permission.NETWORK_INFO, "onServiceStateChangedExt", callerPackage);
	    // Same filtering as onServiceStateChanged; the extra int is forwarded as given.
	    switch (RequestHelper.resolveAction(callGetData, "onServiceStateChangedExt")) {
		case 1:
		case 2:
		case 3:
		    ServiceStateFixer.sanitizeServiceState(serviceState, "onServiceStateChangedExt");
		    break;
	    }
	    XposedHelpers.callMethod(listener, "onServiceStateChangedExt", serviceState, i);
	} catch (Throwable e) {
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
	    XposedHelpers.callMethod(listener, "onServiceStateChangedExtBySlot", serviceState, i, j);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onSignalStrengthsChangedExt(SignalStrength signalstrength, int i) {
	try {
	    // The signal-strength variants carry no filtering.
	    XposedHelpers.callMethod(listener, "onSignalStrengthsChangedExt", signalstrength, i);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    public final void onSignalStrengthsChangedExtBySlot(SignalStrength signalstrength, int i, int j) {
	try {
	    XposedHelpers.callMethod(listener, "onSignalStrengthsChangedExtBySlot", signalstrength, i, j);
	} catch (Throwable e) {
	    unregisterSelf();
	}
    }

    // The other callbacks of this system's listener, forwarded unchanged.
    public final void onCallStateChanged(int a) { try { listener.onCallStateChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onPreciseDataConnectionStateChanged(PreciseDataConnectionState a) { try { listener.onPreciseDataConnectionStateChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onDataConnectionRealTimeInfoChanged(DataConnectionRealTimeInfo a) { try { listener.onDataConnectionRealTimeInfoChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onSrvccStateChanged(int a) { try { listener.onSrvccStateChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onVoiceActivationStateChanged(int a) { try { listener.onVoiceActivationStateChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onDataActivationStateChanged(int a) { try { listener.onDataActivationStateChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onOemHookRawEvent(byte[] a) { try { listener.onOemHookRawEvent(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onCarrierNetworkChange(boolean a) { try { listener.onCarrierNetworkChange(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onUserMobileDataStateChanged(boolean a) { try { listener.onUserMobileDataStateChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onDisplayInfoChanged(TelephonyDisplayInfo a) { try { listener.onDisplayInfoChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onPhoneCapabilityChanged(PhoneCapability a) { try { listener.onPhoneCapabilityChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onActiveDataSubIdChanged(int a) { try { listener.onActiveDataSubIdChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onRadioPowerStateChanged(int a) { try { listener.onRadioPowerStateChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onCallStatesChanged(List<CallState> a) { try { listener.onCallStatesChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onEmergencyNumberListChanged(Map a) { try { listener.onEmergencyNumberListChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onOutgoingEmergencyCall(EmergencyNumber a, int b) { try { listener.onOutgoingEmergencyCall(a, b); } catch (Throwable e) { unregisterSelf(); } }
    public final void onOutgoingEmergencySms(EmergencyNumber a, int b) { try { listener.onOutgoingEmergencySms(a, b); } catch (Throwable e) { unregisterSelf(); } }
    public final void onCallDisconnectCauseChanged(int a, int b) { try { listener.onCallDisconnectCauseChanged(a, b); } catch (Throwable e) { unregisterSelf(); } }
    public final void onImsCallDisconnectCauseChanged(ImsReasonInfo a) { try { listener.onImsCallDisconnectCauseChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onRegistrationFailed(CellIdentity a, String b, int c, int d, int e) { try { listener.onRegistrationFailed(a, b, c, d, e); } catch (Throwable t) { unregisterSelf(); } }
    public final void onBarringInfoChanged(BarringInfo a) { try { listener.onBarringInfoChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onPhysicalChannelConfigChanged(List<PhysicalChannelConfig> a) { try { listener.onPhysicalChannelConfigChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onDataEnabledChanged(boolean a, int b) { try { listener.onDataEnabledChanged(a, b); } catch (Throwable e) { unregisterSelf(); } }
    public final void onAllowedNetworkTypesChanged(int a, long b) { try { listener.onAllowedNetworkTypesChanged(a, b); } catch (Throwable e) { unregisterSelf(); } }
    public final void onLinkCapacityEstimateChanged(List<LinkCapacityEstimate> a) { try { listener.onLinkCapacityEstimateChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onMediaQualityStatusChanged(MediaQualityStatus a) { try { listener.onMediaQualityStatusChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onCallBackModeStarted(int a) { try { listener.onCallBackModeStarted(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onCallBackModeStopped(int a, int b) { try { listener.onCallBackModeStopped(a, b); } catch (Throwable e) { unregisterSelf(); } }
    public final void onSimultaneousCallingStateChanged(int[] a) { try { listener.onSimultaneousCallingStateChanged(a); } catch (Throwable e) { unregisterSelf(); } }
    public final void onCarrierRoamingNtnModeChanged(boolean a) { try { listener.onCarrierRoamingNtnModeChanged(a); } catch (Throwable e) { unregisterSelf(); } }
}
