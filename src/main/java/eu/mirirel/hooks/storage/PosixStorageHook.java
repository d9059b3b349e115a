/*
 * Intercepts native file-system calls in libcore.io.Posix and blocks those that touch external
 * storage when the permission check refuses them. installHooks builds one shared exception, then
 * hooks every native Posix method whose name is a PosixFunction constant. Each hooked call enters
 * beforeHookedMethod, which tests the path arguments with StoragePathMatcher and asks
 * RequestHelper to resolve a read request and then a write request. A non-zero result sets the
 * shared exception on the call, so the native method is skipped and the caller sees that
 * exception.
 */
package eu.mirirel.hooks.storage;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.service.RequestHelper;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.HookCallback;
import eu.mirirel.hooks.HookUtils;
import eu.mirirel.hooks.Logger;
import eu.mirirel.server.RequestData;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class PosixStorageHook extends BaseHook {

	private static final String[] TARGET_CLASSES = { "libcore.io.Posix" };
	private static final String TAG = PosixStorageHook.class.getSimpleName();
	/**
	 * Shared throwable set on every blocked call; it is null until installHooks runs.
	 */
	private Throwable error;

	public static final PosixStorageHook create() {
		return new PosixStorageHook();
	}

	private PosixStorageHook() {
		super(null);
	}

	/**
	 * Returns null because hooks are attached directly in installHooks rather than by parameter
	 * types.
	 */
	@Override
	public final Object[] getParameterTypes(String actionId, String packageName) {
		return null;
	}

	@Override
	public final String[] getHookedMethodNames(final String identifier) {
		return null;
	}

	@Override
	public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
		// The hooked method's name, such as "open" or "rename", serves as the action id for both
		// requests.
		final String info = param.method.getName();
		String path = (String) param.args[0];
		Logger.log(TAG, "ReadWriteExtSt:: info: [" + info + "], path: [" + path + "]");

		boolean matches = StoragePathMatcher.matches(path);
		// When the first path does not match, a String second argument is checked too, such as a
		// rename whose destination lies on external storage.
		if(!matches && param.args.length >= 2 && param.args[1] instanceof String) matches = StoragePathMatcher.matches((String) param.args[1]);
		if(matches) {

			RequestData requestData = getRequestData(Permission.READ_EXTERNAL_STORAGE, info);
			Logger.log(TAG, "ReadWriteExtSt:: info: [" + info + "]", requestData.getProcessName());

			// a non-zero result for either the read or the write request blocks the call
			if(RequestHelper.resolveAction(requestData, info) != 0
					|| RequestHelper.resolveAction(getRequestData(Permission.WRITE_EXTERNAL_STORAGE, info), info) != 0) {
				param.setThrowable(error);
			}
		}
	}

	@Override
	public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
	}

	@Override
	public final String[] getTargetClasses() {
		return TARGET_CLASSES;
	}

	@Override
	public final void installHooks() {
		final HookCallback callback = new HookCallback(this);
		// The shared exception is built once, before any function is hooked, and reused for every
		// blocked call.
		error = HookUtils.createErrnoException();
		// If the Posix class cannot be found, the error is swallowed and nothing is hooked.
		try {
			// A null class loader makes findClass search the boot class path, where libcore
			// classes live.
			final Class<?> posixClass = XposedHelpers.findClass(TARGET_CLASSES[0], null);
			final Method[] methods = posixClass.getDeclaredMethods();
			for(int i = 0; i < methods.length; i++) {
				try {
					// only native methods named in PosixFunction are hooked; valueOf throws for any other name
					if(Modifier.isNative(methods[i].getModifiers()) && PosixFunction.valueOf(methods[i].getName()) != null) {
						XposedBridge.hookMethod(methods[i], callback);
					}
				} catch(IllegalArgumentException e) {
				}
			}
		} catch(XposedHelpers.ClassNotFoundError e) {
		}
	}
}
