/*
 * Hooks the location getters of Settings.Secure. For actions 2 or 3 on the location permission, an
 * app sees location as switched on: the providers string reads "gps", isLocationProviderEnabled
 * returns true and location_mode reads 2. installHooks attaches one shared HookCallback to each
 * declared method whose name matches a SettingsMethod constant, and beforeHookedMethod tells them
 * apart by name. Setting a result in the before hook makes Xposed skip the real method; every
 * other case lets it run.
 */
package eu.mirirel.hooks.bridge;

import android.os.Build;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.service.RequestHelper;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.HookCallback;
import eu.mirirel.hooks.Logger;

import java.lang.reflect.Method;

public class SettingsBridge extends BaseHook {

    private static final String TAG = SettingsBridge.class.getSimpleName();
    private static final String[] targetClasses = { "android.provider.Settings.Secure" };

    public static final SettingsBridge create() {
	return new SettingsBridge(Permission.GPS_AND_NETWORK_LOCATION);
    }

    private SettingsBridge(Permission permissionId) {
	super(permissionId);
    }

    @Override
    public final Object[] getParameterTypes(String className, String methodName) {
	return null;
    }

    @Override
    public final String[] getHookedMethodNames(String className) {
	return null;
    }

    @Override
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam methodParam) {
	String currentMethod = methodParam.method.getName();
	Logger.log(TAG, "SettingsBridge:: info: [" + currentMethod + "]");

	if (SettingsMethod.getString.name().equals(currentMethod)) {
	    String key = (String) methodParam.args[1];
	    // args[1] is the setting key; any other key reaches the real method.
	    if (key.equals("location_providers_allowed")) {
		byte b = RequestHelper.resolveAction(this.getRequestData(Permission.GPS_AND_NETWORK_LOCATION, currentMethod), currentMethod);
		switch (b) {
		    default:
			return;
		    case 2:
		    case 3:
			methodParam.setResult("gps");

		}
	    }
	} else
	    if (SettingsMethod.isLocationProviderEnabled.name().equals(currentMethod)) {
		// The second argument is the provider asked about; every provider is reported enabled.
		byte b = RequestHelper.resolveAction(this.getRequestData(Permission.GPS_AND_NETWORK_LOCATION, currentMethod), currentMethod);
		switch (b) {
		    default:
			return;
		    case 2:
		    case 3:
			methodParam.setResult(true);
			return;
		}
	    } else
		if (SettingsMethod.getInt.name().equals(currentMethod)) {
		    // location_mode is only overridden on API 19 and up; below that, getInt calls pass
		    // through.
		    if (Build.VERSION.SDK_INT >= 19) {
			String key = (String) methodParam.args[1];
			if (key.equals("location_mode")) {
			    byte b = RequestHelper.resolveAction(this.getRequestData(Permission.GPS_AND_NETWORK_LOCATION, currentMethod), currentMethod);
			    switch (b) {
				default:
				    return;
				case 2:
				case 3:
				    methodParam.setResult(2);

			    }
			}
		    }
		}
    }

    @Override
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam methodParam) {
    }

    @Override
    public final String[] getTargetClasses() {
	return targetClasses;
    }

    @Override
    public final void installHooks() {
	HookCallback callback = new HookCallback(this);
	try {
	    // A null loader means the boot class path. Every declared method with a listed name gets
	    // the hook, and the key is args[1] in each.
	    Class telCls = XposedHelpers.findClass(targetClasses[0], null);
	    Method[] methods = telCls.getDeclaredMethods();
	    for (int i = 0; i < methods.length; i++) {
		try {
		    // valueOf throws for methods that are not listed in SettingsMethod
		    SettingsMethod.valueOf(methods[i].getName());
		    XC_MethodHook hook = callback;
		    XposedBridge.hookMethod(methods[i], hook);
		} catch (IllegalArgumentException iae) {
		}
	    }
	} catch (XposedHelpers.ClassNotFoundError cnfe) {
	    XposedBridge.log("INNER ERROR - can't methods from class [" + targetClasses[0] + "], because of classNotFoundError");
	}
    }
}
