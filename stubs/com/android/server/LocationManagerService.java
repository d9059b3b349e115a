/*
 * Stand-in for Android 4.4's com.android.server.LocationManagerService, which SDK 35 lacks: only the members the
 * location hook names. Listeners registered with requestLocationUpdates get each location reportLocation
 * receives, as a provider reports it; getLastLocation gives the last reported one.
 */
package com.android.server;

import android.app.PendingIntent;
import android.location.ILocationListener;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManagerService {

    private final List<ILocationListener> listeners = new CopyOnWriteArrayList<ILocationListener>();
    private Location lastLocation;

    public List<String> getAllProviders() {
        return new ArrayList<String>(Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER));
    }

    public boolean isProviderEnabled(String provider) {
        return getAllProviders().contains(provider);
    }

    public void requestLocationUpdates(LocationRequest request, ILocationListener listener, PendingIntent intent,
                                       String packageName) {
        listeners.add(listener);
    }

    public void removeUpdates(ILocationListener listener, PendingIntent intent, String packageName) {
        listeners.remove(listener);
    }

    public Location getLastLocation(LocationRequest request, String packageName) {
        return lastLocation;
    }

    public void reportLocation(Location location, boolean passive) throws RemoteException {
        lastLocation = location;
        for (ILocationListener listener : listeners) {
            listener.onLocationChanged(Collections.singletonList(location), null);
        }
    }
}
