/*
 * Intercepts methods of the system ConnectivityService and, when the resolved action for a call is
 * nonzero, answers them with empty or fake network data instead of running them. installHooks
 * looks up the service class and hooks each declared method whose name matches a
 * NetworkStateMethod constant, all through one shared HookCallback built on this object. On each
 * call, beforeHookedMethod looks up request data by method name, resolves an action and logs it
 * with the mode and process name. Unless the action is 0, it sets a result chosen by comparing the
 * name with each constant in turn.
 */
package eu.mirirel.hooks.network;

import android.annotation.SuppressLint;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.LinkQualityInfo;
import android.net.NetworkInfo;
import android.net.NetworkQuotaInfo;
import android.net.NetworkState;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.service.RequestHelper;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.HookCallback;
import eu.mirirel.hooks.HookUtils;
import eu.mirirel.hooks.Logger;
import eu.mirirel.server.PrivacyModeNames;
import eu.mirirel.server.RequestData;

import java.lang.reflect.Method;

public class NetworkStateHook extends BaseHook {

	private static final String logTag = NetworkStateHook.class
			.getSimpleName();

	/**
	 * installHooks looks up only the first entry.
	 */
	private static final String[] targetClasses = { 
			"com.android.server.ConnectivityService"
		};
	
	/**
	 * Builds a new instance on each call, bound to the NETWORK_STATE permission, so no state is
	 * shared between instances.
	 */
	public static final NetworkStateHook getInstance() {
		return new NetworkStateHook(Permission.NETWORK_STATE);
	}

	private NetworkStateHook(Permission permission) {
		super(permission);
	}

	/**
	 * installHooks below selects methods by enum name without calling this.
	 */
	@Override
	public final Object[] getParameterTypes(String methodCallKey,
			String methodName) {
		return null;
	}

	@Override
	public final String[] getHookedMethodNames(String className) {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
		// Dispatch is by name only, so every hooked overload of a method gets the same replacement
		// result.
		String methodName = param.method.getName();
		RequestData rData = getRequestData(methodName);
		byte action = RequestHelper.resolveAction(rData, methodName);
		Logger.log(logTag, "NetworkState:: info: [" + methodName + "], mode: ["
				+ PrivacyModeNames.getModeName(action) + "]",
				rData.getProcessName());
		// Action 0 leaves param without a result, so the original service method runs unchanged.
		if (action == 0)
			return;
		// Setting a result on param makes Xposed skip the original method and return this value to
		// the caller.
		if (NetworkStateMethod.getNetworkPreference.name().equals(methodName)) {
			param.setResult(-1);
		} else if (NetworkStateMethod.getActiveNetworkInfo.name().equals(
				methodName)) {
			param.setResult(HookUtils.createFakeNetworkInfo());
		} else if (NetworkStateMethod.getProvisioningNetworkInfo.name()
				.equals(methodName)) {
			param.setResult(HookUtils.createFakeNetworkInfo());
		} else if (NetworkStateMethod.getProvisioningOrActiveNetworkInfo.name()
				.equals(methodName)) {
			param.setResult(HookUtils.createFakeNetworkInfo());
		} else if (NetworkStateMethod.getActiveNetworkInfoUnfiltered.name()
				.equals(methodName)) {
			param.setResult(HookUtils.createFakeNetworkInfo());
		} else if (NetworkStateMethod.getNetworkInfo.name().equals(methodName)) {
			param.setResult(HookUtils.createFakeNetworkInfo());
		} else if (NetworkStateMethod.getAllNetworkInfo.name().equals(
				methodName)) {
			// A one-element array holding a single fake NetworkInfo, so callers iterating it see
			// one entry rather than none.
			param.setResult(new NetworkInfo[] { HookUtils
					.createFakeNetworkInfo() });
		} else if (NetworkStateMethod.isNetworkSupported.name().equals(
				methodName)) {
			param.setResult(false);
		} else if (NetworkStateMethod.getLinkProperties.name()
				.equals(methodName)) {
			param.setResult(new LinkProperties());
		} else if (NetworkStateMethod.getAllNetworkState.name().equals(
				methodName)) {
			// Only the info, link properties and capabilities are filled with fresh objects; the
			// last two constructor arguments are passed as null.
			NetworkState[] state = new NetworkState[] { new NetworkState(
					HookUtils.createFakeNetworkInfo(),
					new LinkProperties(),
					new NetworkCapabilities(), null, null) };
			param.setResult(state);
		} else if (NetworkStateMethod.getActiveNetworkQuotaInfo.name().equals(
				methodName)) {
			param.setResult(new NetworkQuotaInfo());
		} else if (NetworkStateMethod.isActiveNetworkMetered.name().equals(
				methodName)) {
			param.setResult(false);
		} else if (NetworkStateMethod.getMobileDataEnabled.name().equals(
				methodName)) {
			param.setResult(false);
		} else if (NetworkStateMethod.getLinkQualityInfo.name().equals(
				methodName)) {
			param.setResult(new LinkQualityInfo());
		} else if (NetworkStateMethod.getActiveLinkQualityInfo.name().equals(
				methodName)) {
			param.setResult(new LinkQualityInfo());
		} else if (NetworkStateMethod.getAllLinkQualityInfo.name().equals(
				methodName)) {
			param.setResult(new LinkQualityInfo[] { new LinkQualityInfo() });
		}
	}

	@Override
	public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
	}

	@Override
	public final String[] getTargetClasses() {
		return NetworkStateHook.targetClasses;
	}

	@Override
	public final void installHooks() {
		XC_MethodHook hook = new HookCallback(this);
		Class<?> hookClass;
		try {
			// The lookup uses a null class loader; if the class cannot be found, no hook is
			// installed and the method returns quietly.
			hookClass = XposedHelpers.findClass(targetClasses[0], null);
		} catch (XposedHelpers.ClassNotFoundError e) {
			return;
		}
		// getDeclaredMethods lists only methods declared by the service class itself, not
		// inherited ones, and returns each overload as its own entry.
		Method[] methodList = hookClass.getDeclaredMethods();
		// Only methods named like a NetworkStateMethod constant get hooked; valueOf throws for the rest
		for (int i = 0; i < methodList.length; i++) {
			try {
				if (NetworkStateMethod
						.valueOf(methodList[i].getName()) != null) {
					XposedBridge.hookMethod(methodList[i], hook);
				}
			} catch (IllegalArgumentException e) {

			}
		}
	}
}
