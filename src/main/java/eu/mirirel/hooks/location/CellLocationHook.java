/*
 * Hooks getCellLocation on the classes named in HookRegistry.CELL_LOCATION_TARGET_CLASSES, under
 * the GPS and network location permission. Before each call it loads the request data for the
 * method name and resolves an action from it. Any nonzero action sets an empty CellLocation as the
 * result, so the original method does not run. Nothing is done after the call.
 */
package eu.mirirel.hooks.location;

import android.telephony.CellLocation;

import de.robv.android.xposed.XC_MethodHook;

import eu.mirirel.app.data.Permission;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.HookRegistry;
import eu.mirirel.hooks.Logger;
import eu.mirirel.server.RequestData;
import eu.mirirel.app.service.RequestHelper;

/**
 * Replaces the cell location with an empty one.
 */
public class CellLocationHook extends BaseHook {

	private static final String TAG = CellLocationHook.class.getSimpleName();

	/**
	 * The constructor is private, so each instance made here is tied to the GPS and network
	 * location permission.
	 */
	public static final CellLocationHook create() {
		return new CellLocationHook(Permission.GPS_AND_NETWORK_LOCATION);
	}

	private CellLocationHook(Permission permission) {
		super(permission);
	}

	@Override
	public final Object[] getParameterTypes(String className, String methodName) {
		// Empty array: getCellLocation is matched with no parameters.
		return new Object[] {};
	}

	@Override
	public final String[] getHookedMethodNames(String className) {
		return new String[] { CellLocationMethod.getCellLocation.name() };
	}

	@Override
	public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
		String methodName = param.method.getName();

		RequestData data = getRequestData(methodName);
		byte action = RequestHelper.resolveAction(data, methodName);

		Logger.log(TAG, "CellLocation:: info: [" + methodName + "]");
		// any action other than 0 hides the cell location
		if ((action != 0)
				&& CellLocationMethod.getCellLocation.name().equals(methodName)) {
			param.setResult(CellLocation.getEmpty());
		}
	}

	@Override
	public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
		// nothing to do
	}

	@Override
	public final String[] getTargetClasses() {
		return HookRegistry.CELL_LOCATION_TARGET_CLASSES;
	}
}
