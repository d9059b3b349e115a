/*
 * Intercepts WifiService methods that report Wi-Fi information, listed in WifiInfoMethod, and,
 * when the resolved action is nonzero, returns empty, default or unknown values in place of the
 * real data. installHooks hooks each matching declared method through one shared HookCallback
 * built on this object. beforeHookedMethod picks the replacement by comparing the method name with
 * each constant in turn. getConnectionInfo gets a blank WifiInfo built by reflection, and the two
 * messenger getters share one Messenger that is cached in a field and created lazily by
 * WifiMessengerHelper.ensureMessenger.
 */
package eu.mirirel.hooks.network;

import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Messenger;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.service.RequestHelper;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.HookCallback;
import eu.mirirel.hooks.Logger;
import eu.mirirel.server.RequestData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class WifiInfoHook extends BaseHook {

	private static final String logTag = WifiInfoHook.class.getSimpleName();

	/**
	 * installHooks looks up only the first entry.
	 */
	private static final String[] targetClasses = { "com.android.server.wifi.WifiService" };

	/**
	 * Cached reply for both messenger getters; it stays null until ensureMessenger succeeds and is
	 * then kept for later calls on this instance.
	 */
	private Messenger messenger = null;
	
	/**
	 * Returns a fresh instance bound to WIFI_INFO on each call.
	 */
	public static final WifiInfoHook getInstance() {
		return new WifiInfoHook(Permission.WIFI_INFO);
	}

	private WifiInfoHook(Permission permission) {
		super(permission);
	}

	@Override
	public final Object[] getParameterTypes(String methodCallKey, String methodName) {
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
		Logger.log(logTag, "WifiInfo:: info: [" + methodName + "]");
		// Action 0 leaves the result unset, so the real method answers.
		if (action == 0)
			return;
		if (WifiInfoMethod.pingSupplicant.name().equals(methodName)) {
			param.setResult(false);
		} else if (WifiInfoMethod.getBatchedScanResults.name().equals(
				methodName)) {
			// Empty lists stand in for scan results and configured networks, so callers get no
			// entries rather than null.
			param.setResult(new ArrayList<Object>());
		} else if (WifiInfoMethod.getWifiEnabledState.name().equals(methodName)) {
			param.setResult(WifiManager.WIFI_STATE_UNKNOWN);
		} else if (WifiInfoMethod.getWifiApEnabledState.name().equals(
				methodName)) {
			// No access point state means unknown, so the blocked query reports a failed one.
			param.setResult(WifiManager.WIFI_AP_STATE_FAILED);
		} else if (WifiInfoMethod.getWifiApConfiguration.name().equals(
				methodName)) {
			// A default-constructed configuration takes the place of the real access point
			// settings.
			param.setResult(new WifiConfiguration());
		} else if (WifiInfoMethod.isScanAlwaysAvailable.name().equals(
				methodName)) {
			param.setResult(false);
		} else if (WifiInfoMethod.getConfiguredNetworks.name().equals(
				methodName)) {
			param.setResult(new ArrayList<Object>());
		} else if (WifiInfoMethod.getConnectionInfo.name().equals(methodName)) {

			// result stays null unless construction succeeds, so each caught failure below is
			// logged and then ends with null being returned to the caller.
			WifiInfo result = null;
			Constructor<WifiInfo> constr = null;

			try {
				// setAccessible lifts the access check, so the no-argument constructor can be
				// invoked even if it is not public.
				constr = WifiInfo.class.getDeclaredConstructor();
				constr.setAccessible(true);
				
				result = constr.newInstance();
				
			} catch (NoSuchMethodException e) {
				XposedBridge.log("ERROR - Can't construct WifiInfo Object");
				XposedBridge.log(e);
			} catch (InstantiationException e) {
				XposedBridge.log("ERROR - Can't construct WifiInfo Object");
				XposedBridge.log(e);
			} catch (IllegalAccessException e) {
				XposedBridge.log("ERROR - Can't construct WifiInfo Object");
				XposedBridge.log(e);
			} catch (IllegalArgumentException e) {
				XposedBridge.log("ERROR - Can't construct WifiInfo Object");
				XposedBridge.log(e);
			} catch (InvocationTargetException e) {
				XposedBridge.log("ERROR - Can't construct WifiInfo Object");
				XposedBridge.log(e);
			}

			param.setResult(result);
		} else if (WifiInfoMethod.getScanResults.name().equals(methodName)) {
			param.setResult(new ArrayList<Object>());
		} else if (WifiInfoMethod.getFrequencyBand.name().equals(methodName)) {
			// The int reply -1 is returned for the band.
			param.setResult(-1);
		} else if (WifiInfoMethod.getDhcpInfo.name().equals(methodName)) {
			param.setResult(new DhcpInfo());
		} else if (WifiInfoMethod.getWifiServiceMessenger.name().equals(
				methodName)) {
			// Shares the cached messenger with the other getter; a failed build leaves null, which
			// is returned and then retried on the next call.
			messenger = WifiMessengerHelper.ensureMessenger(param, messenger);
			param.setResult(messenger);
		} else if (WifiInfoMethod.getWifiStateMachineMessenger.name().equals(
				methodName)) {
			messenger = WifiMessengerHelper.ensureMessenger(param, messenger);
			param.setResult(messenger);
		} else if (WifiInfoMethod.getConfigFile.name().equals(methodName)) {
			// An empty string takes the place of the configuration file path.
			param.setResult("");
		} else if (WifiInfoMethod.isMulticastEnabled.name().equals(methodName)) {
			param.setResult(false);
		}
	}

	@Override
	public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {

	}

	@Override
	public final String[] getTargetClasses() {
		return WifiInfoHook.targetClasses;
	}

	@Override
	public final void installHooks() {
		XC_MethodHook hook = new HookCallback(this);
		Class<?> hookClass;
		try {
			// If the class is not found, the method returns without hooking anything.
			hookClass = XposedHelpers.findClass(targetClasses[0], null);
		} catch (XposedHelpers.ClassNotFoundError e) {
			return;
		}
		// Each overload whose name matches a constant is hooked and receives the same name-based
		// reply.
		Method[] methodList = hookClass.getDeclaredMethods();
		// Only methods named like a WifiInfoMethod constant get hooked; valueOf throws for the rest
		for (int i = 0; i < methodList.length; i++) {
			try {
				if (WifiInfoMethod.valueOf(methodList[i].getName()) != null) {
					XposedBridge.hookMethod(methodList[i], hook);
				}
			} catch (IllegalArgumentException e) {

			}
		}
	}
}
