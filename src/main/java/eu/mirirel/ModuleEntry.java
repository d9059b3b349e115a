/*
 * Xposed calls this entry in two phases. In zygote, initZygote installs every hook that
 * HookRegistry creates. Later, when the system_server package loads, handleLoadPackage starts the
 * module's servers. When the module's own app loads, it replaces the app's module-active check
 * with one that always answers true. The servers share one worker thread and one LogBridge. They
 * are registered with ServiceManager before their start-up calls run.
 */
package eu.mirirel;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ServiceManager;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import eu.mirirel.apicheck.FrameworkValidatorXposed;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.HookRegistry;
import eu.mirirel.ipc.addonbase.LocationPickerServer;
import eu.mirirel.server.InterceptionService;
import eu.mirirel.server.ManagementServer;
import eu.mirirel.server.ServerLocator;
import eu.mirirel.server.ServerUtils;
import eu.mirirel.server.SettingsServer;
import eu.mirirel.server.database.logs.LogBridge;

/**
 * The module's Xposed entry: installs the hooks, starts the servers in system_server and tells the
 * app that the module is active.
 */
public final class ModuleEntry implements IXposedHookZygoteInit, IXposedHookLoadPackage {

	@Override
	public void initZygote(StartupParam startupParam) {
		// Each hook is installed in its own try block, so a hook that throws is logged and skipped
		// and the ones after it are still installed.
		for (BaseHook hook : HookRegistry.createHooks()) {
			try {
				hook.installHooks();
			} catch (Throwable t) {
				XposedBridge.log("HOOKS:: can't install " + hook.getClass().getSimpleName() + ": " + t);
			}
		}
	}

	@Override
	public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
		// The "android" package is system_server, so the servers run there and use the current
		// application of that process as their context.
		if ("android".equals(lpparam.packageName)) {
			startServers(ActivityThread.currentApplication());
		} else if ("eu.mirirel".equals(lpparam.packageName)) {
			// The method is looked up through the app's own class loader, because the app's
			// classes are not the module's copy loaded in this process.
			XposedHelpers.findAndHookMethod(FrameworkValidatorXposed.class.getName(), lpparam.classLoader,
					"isModuleActive", XC_MethodReplacement.returnConstant(Boolean.TRUE));
		}
	}

	/** Creates the servers, registers them where ServerLocator finds them, and runs their system-ready steps. */
	private static void startServers(Context context) {
		LogBridge bridge = LogBridge.getInstance(context);
		// Settings and management calls run one at a time on this single background thread, off
		// system_server's main thread.
		HandlerThread worker = new HandlerThread("mirirel-server");
		worker.start();
		Handler workerHandler = new Handler(worker.getLooper());
		SettingsServer settings = new SettingsServer(context, workerHandler, ServerUtils.getDefaultPrivacyMode(),
				ServerUtils.getDefaultDenyMode(), ServerUtils.getInterceptionMode(), bridge);
		// The interception service runs on the main looper, not on the worker thread that settings
		// and management share.
		InterceptionService interception = new InterceptionService(new Handler(Looper.getMainLooper()), context, bridge);
		// The callback is set before any of the servers is registered, so the settings server is
		// already in place when the first call reaches interception.
		interception.setCallback(settings);
		ManagementServer management = new ManagementServer(context, workerHandler);
		// The three main servers are registered under the names in ServerLocator, which is where
		// clients look them up. The location picker is registered under the literal name below.
		ServiceManager.addService(ServerLocator.SETTINGS_SERVER, settings);
		ServiceManager.addService(ServerLocator.INTERCEPTION_SERVER, interception);
		ServiceManager.addService(ServerLocator.MANAGEMENT_SERVER, management);
		ServiceManager.addService("a_server", new LocationPickerServer(context));
		// These start-up steps run only after every server has been registered, so each one can
		// already reach the others through ServiceManager.
		settings.clearAll();
		interception.reboot();
		management.refresh();
	}
}
