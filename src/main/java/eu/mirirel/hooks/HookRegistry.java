/*
 * Gathers in one array every hook the module has, each taken from its class's create or
 * getInstance factory. Because each element is a BaseHook, a caller can install them all through
 * installHooks.
 */
package eu.mirirel.hooks;

import eu.mirirel.hooks.bridge.SettingsBridge;
import eu.mirirel.hooks.bridge.SystemPropsBridge;
import eu.mirirel.hooks.bridge.TelephonyBridge;
import eu.mirirel.hooks.location.CellLocationHook;
import eu.mirirel.hooks.location.GpsAndNetworkLocationHook;
import eu.mirirel.hooks.media.AudioRecordHook;
import eu.mirirel.hooks.media.CameraHook;
import eu.mirirel.hooks.media.MediaRecorderHook;
import eu.mirirel.hooks.network.NetworkStateHook;
import eu.mirirel.hooks.network.SwitchMobileNetworkHook;
import eu.mirirel.hooks.network.SwitchWifiHook;
import eu.mirirel.hooks.network.WifiInfoHook;
import eu.mirirel.hooks.storage.PosixStorageHook;

/**
 * The module's hooks.
 */
public final class HookRegistry {

    /** The classes whose getCellLocation the cell location hook answers. */
    public static final String[] CELL_LOCATION_TARGET_CLASSES = { "android.telephony.TelephonyManager" };

    /**
     * Holds only static members, so no instance is made.
     */
    private HookRegistry() {
    }

    /**
     * A new array is built on each call, in the order listed here, which is the order anyone
     * iterating it will see.
     */
    public static BaseHook[] createHooks() {
        return new BaseHook[] {
            SettingsBridge.create(), SystemPropsBridge.create(), TelephonyBridge.create(),
            CellLocationHook.create(), GpsAndNetworkLocationHook.create(),
            AudioRecordHook.create(), CameraHook.create(), MediaRecorderHook.create(),
            NetworkStateHook.getInstance(), SwitchMobileNetworkHook.getInstance(),
            SwitchWifiHook.getInstance(), WifiInfoHook.getInstance(), PosixStorageHook.create(),
        };
    }
}
