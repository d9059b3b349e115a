/*
 * Hooks TelephonyRegistry's listen and remove so that each app listener is wrapped in a
 * PhoneStateProxy before the registry stores it. listen swaps the listener argument for a proxy,
 * reusing the existing proxy when the same app binder registers again, and records it in a map
 * keyed by the proxy's binder. remove can come from the system or from the proxy itself after a
 * delivery failure. It looks up that binder, clears the proxy's listener and registry references
 * and drops the entry, then lets the real remove run.
 */
package eu.mirirel.hooks.bridge;

import android.os.IBinder;

import com.android.internal.telephony.IPhoneStateListener;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import eu.mirirel.app.data.Permission;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TelephonyBridge extends BaseHook {

    private static final String TAG = TelephonyBridge.class.getSimpleName();
    private static final String[] targetClasses = { "com.android.server.TelephonyRegistry" };
    /**
     * Maps each proxy binder to its proxy. Single calls are synchronized, but iterating the values
     * still needs the explicit lock taken in listen.
     */
    private Map listeners = Collections.synchronizedMap(new HashMap());

    private TelephonyBridge(Permission permission) {
	super(permission);
    }

    public static final TelephonyBridge create() {
	return new TelephonyBridge(Permission.CELL_INFO);
    }

    @Override
    public final Object[] getParameterTypes(String className, String methodName) {
	// Any name other than remove gets the eight-parameter listen signature, in which the listener
	// is argument 4.
	if (methodName.equals(TelephonyMethod.remove.name()))
	    return new Object[] { IBinder.class };
	else
	    return new Object[] { Boolean.TYPE, Boolean.TYPE, String.class, String.class, IPhoneStateListener.class, java.util.Set.class, Boolean.TYPE, Integer.TYPE };
    }

    @Override
    public final String[] getHookedMethodNames(String className) {
	return new String[] {
		TelephonyMethod.listen.name(),
		TelephonyMethod.remove.name()
	};
    }

    @Override
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam methodParam) {
	String currentMethod = methodParam.method.getName();
	Logger.log(TAG, "TelRegBridge:: info: [" + currentMethod + "]");

	try {
	    if (currentMethod.equals(TelephonyMethod.listen.name())) {
		IPhoneStateListener listener = (IPhoneStateListener) methodParam.args[4];
		// A listener that listens again keeps its proxy, so the registry updates or ends that record.
		PhoneStateProxy proxy = null;
		synchronized (listeners) {
		    for (Object known : listeners.values()) {
			// Matching is by binder identity, so a new listener object wrapping the same remote
			// binder finds the existing proxy.
			if (((PhoneStateProxy) known).listener != null && ((PhoneStateProxy) known).listener.asBinder() == listener.asBinder())
			    proxy = (PhoneStateProxy) known;
		    }
		}
		if (proxy == null)
		    proxy = new PhoneStateProxy(this, listener, getCallerPackage(), methodParam.thisObject);
		methodParam.args[4] = proxy;
		// Putting a reused proxy again overwrites its own entry, so the map holds one entry per
		// proxy.
		listeners.put(proxy.asBinder(), proxy);
	    } else

		if (currentMethod.equals(TelephonyMethod.remove.name())) {
		    // args[0] is the proxy's binder, since the registry only ever received proxies from
		    // listen.
		    PhoneStateProxy proxy = (PhoneStateProxy) listeners.get(methodParam.args[0]);
		    if (proxy != null) {
			XposedBridge.log("INTERNAL: removed phonestatelistener");
			proxy.listener = null;
			proxy.hookTarget = null;
			listeners.remove(methodParam.args[0]);
		    }
		}
	} catch (Exception e) {
	    XposedBridge.log("Got exception while trying to handle IMPI, IMPU. Method: [" + currentMethod);
	    XposedBridge.log(e);
	}
    }

    @Override
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam methodParam) {
    }

    @Override
    public final String[] getTargetClasses() {
	return targetClasses;
    }
}
