/*
 * Names of the TelephonyRegistry methods hooked, compared by exact name.
 */
package eu.mirirel.hooks.bridge;

enum TelephonyMethod {
	listen, remove;
}
