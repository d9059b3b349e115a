/*
 * Stand-in for Android 4.4's com.android.server.wifi.WifiService, which SDK 35 lacks: only the field the
 * Wi-Fi hooks read.
 */
package com.android.server.wifi;

import android.os.Handler;

public class WifiService {
    Handler mClientHandler;
}
