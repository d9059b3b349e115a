/*
 * Stand-in for Android 4.4's com.android.server.LocationManagerService, which SDK 35 lacks: only the members the
 * location hook names. Listeners registered with requestLocationUpdates (once each, keyed by the listener as on a
 * device) get each location reportLocation receives, as a provider reports it; getLastLocation gives the last
 * reported one. The two providers, GPS and network, have the properties of a phone's; getProviders and
 * getBestProvider pick by them as a Criteria asks.
 */
package com.android.server;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.Geofence;
import android.location.IGpsStatusListener;
import android.location.ILocationListener;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.location.provider.ProviderProperties;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManagerService {

    private final CopyOnWriteArrayList<ILocationListener> listeners = new CopyOnWriteArrayList<ILocationListener>();
    private final List<IGpsStatusListener> gpsStatusListeners = new CopyOnWriteArrayList<IGpsStatusListener>();
    private final Map<Geofence, PendingIntent> geofences = new HashMap<Geofence, PendingIntent>();
    private Location lastLocation;

    public List<String> getAllProviders() {
        return new ArrayList<String>(Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER));
    }

    /**
     * True for both providers whatever the location settings say, while Android's service checks
     * them.
     */
    public boolean isProviderEnabled(String provider) {
        return getAllProviders().contains(provider);
    }

    /**
     * The request, intent and package are ignored, so there is no rate, no provider choice and no
     * permission check, and a PendingIntent is never fired.
     */
    public void requestLocationUpdates(LocationRequest request, ILocationListener listener, PendingIntent intent,
                                       String packageName) {
        listeners.addIfAbsent(listener);
    }

    public void removeUpdates(ILocationListener listener, PendingIntent intent, String packageName) {
        listeners.remove(listener);
    }

    /**
     * Gives the last location any provider reported, whatever the request asks for.
     */
    public Location getLastLocation(LocationRequest request, String packageName) {
        return lastLocation;
    }

    public void reportLocation(Location location, boolean passive) throws RemoteException {
        lastLocation = location;
        for (ILocationListener listener : listeners) {
            listener.onLocationChanged(Collections.singletonList(location), null);
        }
    }

    public boolean sendExtraCommand(String provider, String command, Bundle extras) {
        return getAllProviders().contains(provider);
    }

    public ProviderProperties getProviderProperties(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            return new ProviderProperties.Builder().setHasSatelliteRequirement(true).setHasAltitudeSupport(true)
                    .setHasSpeedSupport(true).setHasBearingSupport(true)
                    .setPowerUsage(ProviderProperties.POWER_USAGE_HIGH).setAccuracy(ProviderProperties.ACCURACY_FINE).build();
        }
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            return new ProviderProperties.Builder().setHasNetworkRequirement(true).setHasCellRequirement(true)
                    .setPowerUsage(ProviderProperties.POWER_USAGE_LOW).setAccuracy(ProviderProperties.ACCURACY_COARSE).build();
        }
        return null;
    }

    /** The providers whose properties meet the criteria (all with none given), enabled ones only if asked. */
    public List<String> getProviders(Criteria criteria, boolean enabledOnly) {
        List<String> providers = new ArrayList<String>();
        for (String provider : getAllProviders()) {
            ProviderProperties properties = getProviderProperties(provider);
            if ((enabledOnly && !isProviderEnabled(provider)) || (criteria != null
                    && ((criteria.getAccuracy() != Criteria.NO_REQUIREMENT && properties.getAccuracy() > criteria.getAccuracy())
                    || (criteria.getPowerRequirement() != Criteria.NO_REQUIREMENT
                            && properties.getPowerUsage() > criteria.getPowerRequirement())
                    || (criteria.isAltitudeRequired() && !properties.hasAltitudeSupport())
                    || (criteria.isSpeedRequired() && !properties.hasSpeedSupport())
                    || (criteria.isBearingRequired() && !properties.hasBearingSupport())
                    || (!criteria.isCostAllowed() && properties.hasMonetaryCost())))) {
                continue;
            }
            providers.add(provider);
        }
        return providers;
    }

    /** The most accurate provider that meets the criteria, or null if none does. */
    public String getBestProvider(Criteria criteria, boolean enabledOnly) {
        List<String> providers = getProviders(criteria, enabledOnly);
        return providers.isEmpty() ? null : providers.get(0);
    }

    public void requestGeofence(LocationRequest request, Geofence geofence, PendingIntent intent, String packageName) {
        geofences.put(geofence, intent);
    }

    /**
     * Listeners added here and geofences stored above are never called back.
     */
    public boolean addGpsStatusListener(IGpsStatusListener listener, String packageName) {
        return getAllProviders().contains(LocationManager.GPS_PROVIDER) && gpsStatusListeners.add(listener);
    }

    /** The user's answer to a network-initiated GPS request goes to the GPS provider. */
    public boolean sendNiResponse(int notifId, int userResponse) {
        return getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }
}
