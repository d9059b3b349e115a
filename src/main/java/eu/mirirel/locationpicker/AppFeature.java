/*
 * Lists optional companion features that InstalledAppChecker can look for.
 */
package eu.mirirel.locationpicker;

public enum AppFeature {
    LOCATION_PICKER
}
