/*
 * Binder service that handles addon requests by checking the caller's permission and then
 * delegating to a LocationPickManager built from the same context.
 */
package eu.mirirel.ipc.addonbase;

import android.content.Context;

import eu.mirirel.ipc.locationpicker.LatLong;
import eu.mirirel.ipc.locationpicker.LocationPickListener;
import eu.mirirel.ipc.locationpicker.LocationPickManager;

public final class LocationPickerServer extends AddonServerStub {

	private Context context;
	private LocationPickManager picker;

	public LocationPickerServer(Context context) {
		this.context = context;
		picker = new LocationPickManager(context);
	}

	@Override
	public final int registerCallback(LocationPickListener listener) {
		// The caller must hold ACCESS_SETTINGS; enforceCallingPermission throws SecurityException
		// otherwise.
		checkSettingsPermission();
		return picker.registerListener(listener);
	}

	@Override
	public final void pushLocation(LatLong latLong) {
		// Pushing a location needs the separate PUSH_LOCATION permission, not ACCESS_SETTINGS.
		context.enforceCallingPermission("eu.mirirel.permissions.PUSH_LOCATION", "PUSH_LOCATION needed to execute the requested operation.");
		picker.forwardLocation(latLong);
	}

	@Override
	public final void clearLocations() {
		checkSettingsPermission();
		// Clearing is done by unregistering the listener in the manager.
		picker.unregisterListener();
	}

	@Override
	public final void stop() {}

	private void checkSettingsPermission() {
		context.enforceCallingPermission("eu.mirirel.permissions.ACCESS_SETTINGS", "ACCESS_SETTINGS needed to execute the requested operation.");
	}
}
