/*
 * Intercepts SystemProperties.native_get to hide operator and SIM identity. For the network
 * operator name, numeric code and country, actions 1 to 3 yield an empty string, except inside
 * com.android.phone, which gets the values from DeviceInfo instead. The roaming flag is blanked
 * outside that process and left alone inside it. The three SIM operator keys read empty for any
 * nonzero action on the SIM permission. A branch that leaves the result null lets the real
 * property read happen.
 */
package eu.mirirel.hooks.bridge;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.service.RequestHelper;
import eu.mirirel.codec.DeviceInfo;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.Logger;
import eu.mirirel.server.RequestData;

public class SystemPropsBridge extends BaseHook {

    private static final String TAG = SystemPropsBridge.class.getSimpleName();
    private static final String[] targetClasses = { "android.os.SystemProperties" };
    /**
     * Counts getParameterTypes calls for native_get, so the two listed entries get different
     * signatures.
     */
    private int callCount = 0;

    private SystemPropsBridge(Permission mPermission) {
	super(mPermission);
    }

    public static final SystemPropsBridge create() {
	return new SystemPropsBridge(Permission.NETWORK_INFO);
    }

    @Override
    public final Object[] getParameterTypes(String methodName, String method) {
	Object[] retval = null;
	if (methodName.equals(targetClasses[0])) {
	    if (method.equals(SystemPropMethod.native_get.name())) {
		// native_get is listed twice; alternate between its two overloads
		callCount++;
		// Worked: the first request gives (String), the second gives (String, String) and resets
		// the count to 0, so a third request starts over at (String).
		if (callCount == 1)
		    retval = new Object[] { String.class };
		else
		    if (callCount == 2) {
			retval = new Object[] { String.class, String.class };
			callCount = 0;
		    }
	    }
	}
	return retval;
    }

    @Override
    public final String[] getHookedMethodNames(String className) {
	// Any class name other than the target gets null.
	return className.equals(targetClasses[0]) ? new String[] {
		SystemPropMethod.native_get.name(), SystemPropMethod.native_get.name()
	} : null;
    }

    @Override
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam methodParam) {
	String currentMethod = methodParam.method.getName();
	Logger.log(TAG, "SystemPropsBridge:: info: [" + currentMethod + "]");

	try {
	    if (currentMethod.equals(SystemPropMethod.native_get.name())) {
		String param;
		// args[0] is the property key; a null key skips all handling.
		param = (String) methodParam.args[0];
		if (param != null) {
		    if (param.equals("gsm.operator.alpha")) {
			RequestData callGetData = getRequestData(Permission.NETWORK_INFO, currentMethod);
			String retval;
			switch (RequestHelper.resolveAction(callGetData, currentMethod)) {
			    default:
				retval = null;
				break;

			    case 1:
			    case 2:
			    case 3:
				if (callGetData.getProcessName().equals("com.android.phone"))
				    retval = DeviceInfo.getOperatorName();
				else

				    retval = "";
				break;
			}
			// A null result means the action was 0 or outside 1 to 3, so setResult is skipped and
			// the real value is read.
			if (retval != null)
			    methodParam.setResult(retval);
		    } else
			if (param.equals("gsm.operator.numeric")) {
			    RequestData callGetData = getRequestData(Permission.NETWORK_INFO, currentMethod);
			    String retval;
			    switch (RequestHelper.resolveAction(callGetData, currentMethod)) {
				default:
				    retval = null;
				    break;

				case 1:
				case 2:
				case 3:
				    if (callGetData.getProcessName().equals("com.android.phone"))
					retval = DeviceInfo.getOperatorNumeric();
				    else

					retval = "";
				    break;
			    }
			    if (retval != null)
				methodParam.setResult(retval);
			} else
			    if (param.equals("gsm.operator.isroaming")) {
				RequestData callGetData = getRequestData(Permission.NETWORK_INFO, currentMethod);
				String retval;
				switch (RequestHelper.resolveAction(callGetData, currentMethod)) {
				    default:
					retval = null;
					break;

				    case 1:
				    case 2:
				    case 3:
					retval = null;
					// Inside com.android.phone retval stays null, so the phone process still reads
					// the real roaming flag.
					if (!callGetData.getProcessName().equals("com.android.phone"))
					    retval = "";
				}
				if (retval != null)
				    methodParam.setResult(retval);
			    } else
				if (param.equals("gsm.operator.iso-country")) {
				    RequestData callGetData = getRequestData(Permission.NETWORK_INFO, currentMethod);
				    String retval;
				    switch (RequestHelper.resolveAction(callGetData, currentMethod)) {
					default:
					    retval = null;
					    break;

					case 1:
					case 2:
					case 3:
					    if (callGetData.getProcessName().equals("com.android.phone"))
						retval = DeviceInfo.getCountryIso();
					    else

						retval = "";
					    break;
				    }
				    if (retval != null)
					methodParam.setResult(retval);
				} else
				    if (param.equals("gsm.sim.operator.numeric") || param.equals("gsm.sim.operator.alpha") || param.equals("gsm.sim.operator.iso-country")) {
					// These keys are checked against the SIM permission, unlike the operator keys
					// above, and any nonzero action blanks all three.
					RequestData callGetData = getRequestData(Permission.SIM_INFO, currentMethod);
					String res = "";
					if (RequestHelper.resolveAction(callGetData, currentMethod) != 0)
					    methodParam.setResult(res);
				    }
		}
	    }
	} catch (Exception e) {
	    // Exceptions are logged and swallowed, so the hooked call goes on to the real method
	    // unless a result was already set.
	    XposedBridge.log("Got exception while trying to system properties. Method: [" + currentMethod + "]");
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
