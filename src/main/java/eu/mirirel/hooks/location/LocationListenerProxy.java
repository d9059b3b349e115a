/*
 * Stands in for an app's ILocationListener registered with the location service. Each location
 * delivered to it is rewritten according to the current action, which is looked up again on every
 * update, and then forwarded to the wrapped listener. Provider changes and flush completions are
 * forwarded unchanged. After a location or provider event is forwarded, any acknowledgement
 * received with a location batch is sent back to the service and then cleared.
 */
package eu.mirirel.hooks.location;

import android.location.ILocationListener;
import android.location.ILocationManager;
import android.location.Location;
import android.os.IRemoteCallback;
import android.os.RemoteException;

import de.robv.android.xposed.XposedBridge;

import eu.mirirel.codec.DeviceInfo;
import eu.mirirel.server.RequestData;
import eu.mirirel.app.service.RequestHelper;

import java.util.Collections;
import java.util.List;

/**
 * this LocationListener-class will wrap a real location listener and manipulate
 * the location events
 * 
 */
final class LocationListenerProxy extends ILocationListener.Stub {

	/**
	 * These are the coordinates used in mode 2. They are refreshed from the request data on every
	 * update after construction.
	 */
	private double fakeLatitude;
	private double fakeLongitude;
	// 0 no change, 1 block, 2 fake coordinates, 3 random coordinates
	private byte mode;
	/**
	 * This holds the caller package, the pkg constructor argument, and not a provider name. It is
	 * the value passed to loadRequestData on each update.
	 */
	private String provider;
	private final ILocationListener delegate;
	private final ILocationManager locationManager;
	/**
	 * This is true only while the constructor runs, so the first synthetic event uses the mode
	 * given to the constructor instead of reloading the request data.
	 */
	private boolean initializing = true;
	/**
	 * The acknowledgement the location manager passed with the event being delivered.
	 */
	private IRemoteCallback onComplete;
	final GpsAndNetworkLocationHook outer;

	/**
	 * Wraps the given listener. The given latitude and longitude are used as
	 * fake coordinates; random ones are used if either is null.
	 */
	LocationListenerProxy(GpsAndNetworkLocationHook outer, String locationProvider, ILocationListener delegate, byte mode, Double latitude, Double longitude,
			String pkg, ILocationManager locationManager) {
		this.outer = outer;
		this.delegate = delegate;
		this.mode = mode;
		this.provider = pkg;
		this.locationManager = locationManager;
		updateFakeCoordinates(latitude, longitude);
		// In modes 2 and 3 the wrapped listener at once receives an enabled-provider event and a
		// location. The blank Location only carries the provider name; onLocationChanged replaces
		// its coordinates with fixed or random ones.
		if (mode == 2
				|| mode == 3) {
			Location l = new Location(locationProvider);
			this.onProviderEnabled(locationProvider);
			this.onLocationChanged(l);
		}
		this.initializing = false;
	}

	public static void noop() {
	}

	/**
	 * Sends the pending acknowledgement once and clears it. With no pending acknowledgement it
	 * does nothing.
	 */
	private void notifyCallbackFinished() {
		try {
			if (onComplete != null)
				onComplete.sendResult(null);
			onComplete = null;
		} catch (RemoteException e) {
			XposedBridge.log("locationCallbackFinished: RemoteException");
			XposedBridge.log(e);
		}
	}

	private void updateFakeCoordinates(Double latitude, Double longitude) {
		if (latitude != null && longitude != null) {
			fakeLatitude = latitude;
			fakeLongitude = longitude;
		} else {
			fakeLatitude = DeviceInfo.randomCoordinate();
			fakeLongitude = DeviceInfo.randomCoordinate();
		}
	}

	/**
	 * The newest location of the delivered batch goes through onLocationChanged(Location).
	 */
	@Override
	public final void onLocationChanged(List<Location> locations, IRemoteCallback onComplete) {
		// The acknowledgement is stored so that the single-location path can send it after
		// forwarding.
		this.onComplete = onComplete;
		onLocationChanged(locations.get(locations.size() - 1));
	}

	@Override
	public final void onProviderEnabledChanged(String provider, boolean enabled) {
		if (enabled)
			onProviderEnabled(provider);
		else
			onProviderDisabled(provider);
	}

	@Override
	public final void onFlushComplete(int requestCode) {
		try {
			delegate.onFlushComplete(requestCode);
		} catch (Throwable t) {
			XposedBridge.log("LocationListener:: can't forward");
			XposedBridge.log(t);
		}
	}

	public final void onLocationChanged(Location location) {
		if (!this.initializing) {

			// The action is reloaded for every update, so a change of privacy mode applies to
			// listeners that are already registered.
			RequestData data = GpsAndNetworkLocationHook.loadRequestData(
					outer.permission, "requestLocationUpdates", provider);

			mode = RequestHelper.resolveAction(data, "requestLocationUpdates");
			try {
				if (mode == 2) {
					// A missing coordinate makes Double.valueOf throw. The catch logs it, the
					// previous fake coordinates stay in use, and the mode stays 2.
					this.updateFakeCoordinates(
							Double.valueOf(data.getLatitude()),
							Double.valueOf(data.getLongitude()));
				} else if (mode == 3) {
					updateFakeCoordinates(null, null);
				}
			} catch (Throwable t) {
				XposedBridge
						.log("LocationListener:: something went wrong during the refreshing of the privacy mode");
				XposedBridge.log(t);
			}
		}
		// Mode 1 also builds a fresh Location but sets no coordinates, so the listener receives
		// 0,0 with only the provider name.
		if (mode != 0) {
			// manipulate the location
			Location l = new Location(location.getProvider());

			switch (mode) {
			case 2:
				l.setLatitude(fakeLatitude);
				l.setLongitude(fakeLongitude);
				break;
			case 3:
				l.setLatitude(DeviceInfo.randomCoordinate());
				l.setLongitude(DeviceInfo
						.randomCoordinate());
				break;
			default:
				break;
			}
			location = l;
		}

		try {
			// A copy is forwarded with no acknowledgement callback; the acknowledgement owed to
			// the service is sent separately by notifyCallbackFinished.
			delegate.onLocationChanged(Collections.singletonList(new Location(location)), null);
		} catch (Throwable t) {
			XposedBridge.log("LocationListener:: can't forward");
			XposedBridge.log(t);
		}

		// must be at the end!
		notifyCallbackFinished();
	}

	public final void onProviderDisabled(String provider) {
		try {
			delegate.onProviderEnabledChanged(provider, false);
		} catch (Throwable t) {
			XposedBridge.log("LocationListener:: can't forward");
			XposedBridge.log(t);
		}
		// must be at the end!
		notifyCallbackFinished();
	}

	public final void onProviderEnabled(String provider) {
		try {
			delegate.onProviderEnabledChanged(provider, true);
		} catch (Throwable t) {
			XposedBridge.log("LocationListener:: can't forward");
			XposedBridge.log(t);
		}
		// must be at the end!
		notifyCallbackFinished();
	}

}
