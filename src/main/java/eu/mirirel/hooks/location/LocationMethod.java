package eu.mirirel.hooks.location;

/**
 * Hooked methods of LocationManagerService.
 */
enum LocationMethod {
	/**
	 * Names are matched against reflected method names through name(), so renaming a constant
	 * stops its hook from matching.
	 */
	getAllProviders, // returns List<String>
	getProviders, // returns List<String>
	getBestProvider, // returns String
	requestLocationUpdates, // returns void
	requestLocationUpdatesPI, // returns void
	getLastLocation, // returns Location
	getLastKnownLocation, // returns Location
	requestGeofence, // returns void
	addGpsStatusListener, // returns boolean
	sendExtraCommand, // returns boolean
	getProviderInfo,
	sendNiResponse, // returns boolean
	getProviderProperties,
	isProviderEnabled, // returns boolean
	reportLocation, // returns void
	removeUpdates,
}
