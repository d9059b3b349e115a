/*
 * Keeps the settings database in step with installed packages. On a package-added broadcast it
 * looks up the package's ApplicationInfo and adds it, and may also set a level for its process. On
 * a package-removed broadcast it removes the package by name. Broadcasts flagged as replacing are
 * skipped, so an app update leaves its stored entry untouched. The owner's context,
 * settingsDatabase and interceptNewApps fields are read each time a broadcast arrives.
 */
package eu.mirirel.server;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import de.robv.android.xposed.XposedBridge;

// receiver for package addition / removal
@SuppressLint("DefaultLocale")
final class PackageChangeReceiver extends BroadcastReceiver {
    final SettingsServer owner;

    PackageChangeReceiver(SettingsServer owner) {
      this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      // A null intent or null action falls through every branch, so the broadcast is ignored
      // without any logging.
      String packageName = null;
      if (intent != null && intent.getAction() != null) {
        Uri uri = intent.getData();
        if (uri != null) {
          // For a "package:" data URI the scheme-specific part is the bare package name, e.g.
          // "package:com.example" gives "com.example".
          packageName = uri.getSchemeSpecificPart();
        }

        if (packageName == null) {
          Log.e(SettingsServer.logTag, "can't synchronize database because packageName is not available");
          return;
        }
        else {
          Log.i(SettingsServer.logTag, "received intent for package: [" + packageName + "]");
        }

        // add new app
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
          XposedBridge.log("SETTINGS-SERV:: package added trigger. packagename: [" + packageName + "]");
          // An update sends a removed and an added broadcast, both with EXTRA_REPLACING set.
          // Returning on both keeps the existing entry instead of deleting and recreating it.
          boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

          if (isReplace == true) {
            XposedBridge.log("SETTINGS-SERV:: action package added triggered for updating purpose only. Skip operation");
            return;
          }
          Log.i(SettingsServer.logTag, "package: " + packageName + "was ADDED");

          // query info about added package
          PackageManager packageManager = owner.context.getPackageManager();
          ApplicationInfo info;
          try {
           // Flag 0 asks for no extra metadata; only processName and uid are used below.
           info = packageManager.getApplicationInfo(packageName, 0);
          }
          catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
           XposedBridge.log("SETTINGS-SERV:: PackageObserver - Can't perform update / database structure because package does not exists");
           XposedBridge.log(e);
           return;
          }

          if(info == null){
            XposedBridge.log("SETTINGS-SERV:: can't add package: [" + packageName + "] to the related process because info is null");
            return;
          }

          // The entry is always added. Setting its level by process name and uid happens only when
          // interceptNewApps was enabled by setDebug or read from the database at startup.
          owner.settingsDatabase.addApplication(info);
          // check options if we should intercept new apps
          if(owner.interceptNewApps){
            owner.settingsDatabase.updateLevel(info.processName, info.uid);
          }
        }
        // remove old app
        else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
          XposedBridge.log("SETTINGS-SERV:: package removed trigger. packagename: [" + packageName + "]");
          boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
          if (isReplace == true) {
            XposedBridge.log("SETTINGS-SERV:: action package removed triggered for updating purpose only. Skip operation.");
            return;
          }

          Log.i(SettingsServer.logTag, "package: " + packageName + "was REMOVED");
          // Removal is keyed only by the package name taken from the URI.
          owner.settingsDatabase.removeApplication(packageName);
        }
      }
    }
  }
