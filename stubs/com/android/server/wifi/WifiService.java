/*
 * Stand-in for Android 4.4's com.android.server.wifi.WifiService, which SDK 35 lacks: only members the Wi-Fi hooks
 * name or read. It keeps the Wi-Fi switch and the connection it is given, and hands out a messenger to its
 * client handler.
 */
package com.android.server.wifi;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

public class WifiService {
    Handler mClientHandler;
    private boolean enabled;
    private final WifiInfo connection;

    public WifiService(WifiInfo connection) {
        this.connection = connection;
        mClientHandler = new Handler(Looper.getMainLooper());
    }

    public Messenger getWifiServiceMessenger() {
        return new Messenger(mClientHandler);
    }

    /**
     * Switches at once, with no permission check, so the state never passes through enabling or
     * disabling as it does on a device.
     */
    public boolean setWifiEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public int getWifiEnabledState() {
        return enabled ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED;
    }

    public WifiInfo getConnectionInfo() {
        return connection;
    }
}
