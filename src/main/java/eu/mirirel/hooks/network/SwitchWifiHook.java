/*
 * Intercepts WifiService methods that change Wi-Fi state, listed in SwitchWifiMethod, and, when
 * the resolved action is nonzero, answers them with null, false or -1 so the change is not carried
 * out. installHooks hooks every matching declared method through one shared HookCallback built on
 * this object. The two messenger getters instead return a Messenger cached in a field, which
 * WifiMessengerHelper.ensureMessenger builds on first use from the service instance held in param.
 * The same two getter names appear in WifiInfoMethod, so WifiInfoHook hooks those methods as well.
 */
package eu.mirirel.hooks.network;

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

import java.lang.reflect.Method;

public class SwitchWifiHook extends BaseHook {

	private static final String logTag = SwitchWifiHook.class.getSimpleName();

	/**
	 * installHooks uses only the first entry.
	 */
	private static final String[] targetClasses = { "com.android.server.wifi.WifiService" };

	/**
	 * Returned as the result of both messenger methods in beforeHookedMethod.
	 */
	private Messenger messenger = null;
	
	/**
	 * Creates a new instance on each call, so each instance keeps its own cached messenger.
	 */
	public static final SwitchWifiHook getInstance() {
		return new SwitchWifiHook(Permission.SWITCH_WIFI_STATE);
	}

	private SwitchWifiHook(Permission permission) {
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
		Logger.log(logTag, "SwitchWifi:: info: [" + methodName + "]");
		// Action 0 sets no result, and the original WifiService method runs.
		if (action == 0)
			return;
		// A null result answers the void methods; Xposed then skips the original call.
		if (SwitchWifiMethod.startScan.name().equals(methodName)) {
			param.setResult(null);
		} else if (SwitchWifiMethod.pollBatchedScan.name().equals(methodName)) {
			param.setResult(null);
		} else if (SwitchWifiMethod.requestBatchedScan.name().equals(
				methodName)) {
			param.setResult(false);
		} else if (SwitchWifiMethod.stopBatchedScan.name().equals(methodName)) {
			param.setResult(null);
		} else if (SwitchWifiMethod.setWifiEnabled.name().equals(methodName)) {
			param.setResult(false);
		} else if (SwitchWifiMethod.setWifiApEnabled.name().equals(methodName)) {
			param.setResult(null);
		} else if (SwitchWifiMethod.setWifiApConfiguration.name().equals(
				methodName)) {
			param.setResult(null);
		} else if (SwitchWifiMethod.disconnect.name().equals(methodName)) {
			param.setResult(null);
		} else if (SwitchWifiMethod.reconnect.name().equals(methodName)) {
			param.setResult(null);
		} else if (SwitchWifiMethod.reassociate.name().equals(methodName)) {
			param.setResult(null);
		} else if (SwitchWifiMethod.addOrUpdateNetwork.name().equals(methodName)) {
			// -1 is the int reply here, while the boolean methods around it are answered false.
			param.setResult(-1);
		} else if (SwitchWifiMethod.removeNetwork.name().equals(methodName)) {
			param.setResult(false);
		} else if (SwitchWifiMethod.enableNetwork.name().equals(methodName)) {
			param.setResult(false);
		} else if (SwitchWifiMethod.disableNetwork.name().equals(methodName)) {
			param.setResult(false);
		} else if (SwitchWifiMethod.saveConfiguration.name().equals(methodName)) {
			param.setResult(false);
		} else if (SwitchWifiMethod.setFrequencyBand.name().equals(methodName)) {
			param.setResult(null);
		} else if (SwitchWifiMethod.addToBlacklist.name().equals(methodName)) {
			param.setResult(null);
		} else if (SwitchWifiMethod.clearBlacklist.name().equals(methodName)) {
			param.setResult(null);
		} else if (SwitchWifiMethod.getWifiServiceMessenger.name().equals(
				methodName)) {
			// Reuses the cached messenger if one is set and otherwise builds one and stores it. If
			// building fails, null is stored and returned, so the next call tries again.
			messenger = WifiMessengerHelper.ensureMessenger(param, messenger);	
			param.setResult(messenger);
		} else if (SwitchWifiMethod.getWifiStateMachineMessenger.name().equals(
				methodName)) {
			// Shares the cached field with the other getter, so once a messenger has been built,
			// both getters return the same object.
			messenger = WifiMessengerHelper.ensureMessenger(param, messenger);	
			param.setResult(messenger);
		}
	}

	@Override
	public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {

	}

	@Override
	public final String[] getTargetClasses() {
		return SwitchWifiHook.targetClasses;
	}

	@Override
	public final void installHooks() {
		XC_MethodHook hook = new HookCallback(this);
		Class<?> hookClass;
		try {
			// No hook is installed if the class cannot be found with a null class loader.
			hookClass = XposedHelpers.findClass(targetClasses[0], null);
		} catch (XposedHelpers.ClassNotFoundError e) {
			return;
		}
		Method[] methodList = hookClass.getDeclaredMethods();
		// Only methods named like a SwitchWifiMethod constant get hooked; valueOf throws for the rest
		for (int i = 0; i < methodList.length; i++) {
			try {
				if (SwitchWifiMethod.valueOf(methodList[i].getName()) != null) {
					XposedBridge.hookMethod(methodList[i], hook);
				}
			} catch (IllegalArgumentException e) {

			}
		}
	}
}
