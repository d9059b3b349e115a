package eu.mirirel.hooks.network;

import android.os.Handler;
import android.os.Messenger;

import com.android.server.wifi.WifiService;

import de.robv.android.xposed.XC_MethodHook;

import java.lang.reflect.Field;

/**
 * Builds a Messenger backed by a HookMessageHandler on the looper of WifiService's private
 * mClientHandler, so messages sent through it are dropped. Returns the given one if there is one.
 */
public final class WifiMessengerHelper {
	public final static Messenger ensureMessenger(XC_MethodHook.MethodHookParam param, Messenger referencedMessenger) {
		if (referencedMessenger == null) {

			// param.thisObject must be a WifiService, because this cast is not guarded. Reflection
			// failures below are swallowed and leave no messenger.
			WifiService wifiInstance = (WifiService)param.thisObject;
			try {
				Field field_mClientHandler = WifiService.class.getDeclaredField("mClientHandler");
				field_mClientHandler.setAccessible(true);
				// A null mClientHandler would make getLooper throw a NullPointerException, which
				// none of these catch blocks handles.
				Handler clientHandler = (Handler)field_mClientHandler.get(wifiInstance);

				referencedMessenger = new Messenger(new HookMessageHandler(clientHandler.getLooper()));

			} catch (NoSuchFieldException e) {

			} catch (IllegalAccessException e) {

			} catch (IllegalArgumentException iae) {

			}

		}
		return referencedMessenger;
	}
}
