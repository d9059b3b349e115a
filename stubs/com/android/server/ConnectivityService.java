/*
 * Stand-in for Android 4.4's com.android.server.ConnectivityService, which SDK 35 lacks: only members the network
 * hooks name, answered from the system's ConnectivityManager and the mobile data switch kept here.
 */
package com.android.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityService {

    private final Context context;
    /**
     * Kept only in this object, starting true, where Android's service keeps it in a global
     * setting.
     */
    private boolean mobileDataEnabled = true;

    public ConnectivityService(Context context) {
        this.context = context;
    }

    public NetworkInfo getActiveNetworkInfo() {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public boolean getMobileDataEnabled() {
        return mobileDataEnabled;
    }

    public void setMobileDataEnabled(boolean enabled) {
        mobileDataEnabled = enabled;
    }
}
