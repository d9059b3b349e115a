/*
 * Keeps at most one listener: registering replaces it, and forwardLocation delivers to whichever
 * listener is current. All three methods lock the manager, so a register never interleaves with a
 * forward.
 */
package eu.mirirel.ipc.locationpicker;

import android.content.Context;
import android.os.RemoteException;

import de.robv.android.xposed.XposedBridge;

/**
 * Holds the one listener waiting for a picked location and hands it the location the add-on pushes.
 */
public final class LocationPickManager {

	private LocationPickListener listener;

	public LocationPickManager(Context context) {
	}

	/** Replaces the waiting listener; returns 0. */
	public synchronized int registerListener(LocationPickListener listener) {
		this.listener = listener;
		return 0;
	}

	public synchronized void forwardLocation(LatLong location) {
		if (listener != null) {
			try {
				// Runs while holding the lock, so a register or unregister waits until it returns.
				// A RemoteException is logged and dropped.
				listener.onLocationPicked(location);
			} catch (RemoteException e) {
				XposedBridge.log(e);
			}
		}
	}

	public synchronized void unregisterListener() {
		listener = null;
	}
}
