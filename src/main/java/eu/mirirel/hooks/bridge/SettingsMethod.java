/*
 * Settings.Secure method names to hook, matched exactly through valueOf.
 */
package eu.mirirel.hooks.bridge;

enum SettingsMethod {

	getString, isLocationProviderEnabled, getInt
}
