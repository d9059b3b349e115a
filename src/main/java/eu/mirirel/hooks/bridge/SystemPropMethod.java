/*
 * Name of the SystemProperties native getter to hook, matched by exact name.
 */
package eu.mirirel.hooks.bridge;

enum SystemPropMethod {
	native_get
}
