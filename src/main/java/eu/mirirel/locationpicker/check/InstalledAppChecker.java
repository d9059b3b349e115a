/*
 * Reports whether the app for a given AppFeature is installed and enabled, by scanning every
 * installed package.
 */
package eu.mirirel.locationpicker.check;

import android.content.Context;
import android.content.pm.PackageInfo;

import eu.mirirel.locationpicker.AppFeature;

import java.util.List;

public final class InstalledAppChecker {

    public static boolean isFeatureInstalled(AppFeature feature, Context context) {
        boolean installed = false;
        switch (feature) {
            case LOCATION_PICKER:
                List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo installedPackage = installedPackages.get(i);
                    // The package name must match exactly and the app must be enabled; a disabled
                    // install counts as not installed.
                    if (installedPackage != null && installedPackage.packageName.equals("eu.mirirel.locationpicker") && installedPackage.applicationInfo.enabled) {
                        installed = true;
                        break;
                    }
                }
                break;
            default:
                // Any other feature is reported as not installed.
                break;
        }
        return installed;
    }
}
