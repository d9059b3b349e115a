/*
 * Intercepts the ConnectivityService methods named in SwitchMobileNetworkMethod, which change
 * network settings, and, when the resolved action is nonzero, replaces each call with a result
 * that does nothing. installHooks hooks the matching declared methods through one HookCallback
 * built on this object. beforeHookedMethod resolves an action from the request data for the method
 * name, logs the name and then sets the replacement result.
 */
package eu.mirirel.hooks.network;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.service.RequestHelper;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.HookCallback;
import eu.mirirel.hooks.Logger;
import eu.mirirel.server.RequestData;

import java.lang.reflect.Method;

public class SwitchMobileNetworkHook extends BaseHook {

	private static final String logTag = SwitchMobileNetworkHook.class
			.getSimpleName();

	private static final String[] targetClasses = { "com.android.server.ConnectivityService" };
	
	public static final SwitchMobileNetworkHook getInstance() {
		// Returns a fresh instance bound to SWITCH_MOBILE_NETWORK_STATE on each call.
		return new SwitchMobileNetworkHook(Permission.SWITCH_MOBILE_NETWORK_STATE);
	}

	private SwitchMobileNetworkHook(Permission permission) {
		super(permission);
	}

	@Override
	public final Object[] getParameterTypes(String methodCallKey,
			String methodName) {
		return null;
	}

	@Override
	public final String[] getHookedMethodNames(String className) {
		return null;
	}

	@Override
	public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
		String methodName = param.method.getName();
		RequestData rData = getRequestData(methodName);
		byte action = RequestHelper.resolveAction(rData, methodName);
		// Unlike NetworkStateHook, this log line carries neither the mode name nor the process
		// name.
		Logger.log(logTag, "SwitchMobNet:: info: [" + methodName + "]");
		// Action 0 sets no result, so the real method runs and the change takes effect.
		if (action == 0)
			return;
		if (SwitchMobileNetworkMethod.setMobileDataEnabled.name().equals(
				methodName)) {
			// A null result answers the void setters, so the original call is skipped without
			// producing a value.
			param.setResult(null);
		} else if (SwitchMobileNetworkMethod.setNetworkPreference.name().equals(
				methodName)) {
			param.setResult(null);
		} else if (SwitchMobileNetworkMethod.setRadios.name().equals(methodName)) {
			// Boolean methods are answered false and the int methods -1, so callers see the
			// request as refused.
			param.setResult(false);
		} else if (SwitchMobileNetworkMethod.setRadio.name().equals(methodName)) {
			param.setResult(false);
		} else if (SwitchMobileNetworkMethod.startUsingNetworkFeature.name().equals(
				methodName)) {
			param.setResult(-1);
		} else if (SwitchMobileNetworkMethod.stopUsingNetworkFeature.name().equals(
				methodName)) {
			param.setResult(-1);
		} else if (SwitchMobileNetworkMethod.requestRouteToHostAddress.name().equals(
				methodName)) {
			param.setResult(false);
		}
	}

	@Override
	public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
	}

	@Override
	public final String[] getTargetClasses() {
		return SwitchMobileNetworkHook.targetClasses;
	}

	@Override
	public final void installHooks() {
		XC_MethodHook hook = new HookCallback(this);
		Class<?> hookClass;
		try {
			// If the class cannot be found with a null class loader, nothing is hooked.
			hookClass = XposedHelpers.findClass(targetClasses[0], null);
		} catch (XposedHelpers.ClassNotFoundError e) {
			return;
		}
		// Each declared overload whose name matches a constant gets hooked, and all of them share
		// the name-based dispatch above.
		Method[] methodList = hookClass.getDeclaredMethods();
		// Only methods named like a SwitchMobileNetworkMethod constant get hooked; valueOf throws for the rest
		for (int i = 0; i < methodList.length; i++) {
			try {
				if (SwitchMobileNetworkMethod
						.valueOf(methodList[i].getName()) != null) {
					XposedBridge.hookMethod(methodList[i], hook);
				}
			} catch (IllegalArgumentException e) {
			}
		}
	}
}
