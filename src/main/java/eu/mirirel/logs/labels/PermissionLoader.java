/*
 * Turns the permissions an app requests into UI rows. collectPermissions gathers the manifest
 * strings for a uid, and expandPermissions maps them through PermissionIndex to Permission values
 * plus a default set. fetchAll then builds one SettingRow per permission according to its row mode
 * and sorts the rows by label, and groupRows splits such a list into category lists. The label
 * sort reads PermissionLabels.labels by ordinal, so PermissionLabels.load must run before
 * fetchAll.
 */
package eu.mirirel.logs.labels;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import eu.mirirel.codec.Logger;
import eu.mirirel.gui.permission.ChoiceLists;
import eu.mirirel.gui.permission.ExpandedSettingRow;
import eu.mirirel.gui.permission.ExtendedPermissionRow;
import eu.mirirel.gui.permission.NormalPermissionRow;
import eu.mirirel.gui.permission.SettingRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.app.data.PermissionIndex;
import eu.mirirel.app.data.PermissionMode;
import eu.mirirel.server.PrivacySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Collects the permissions of applications and builds the permission rows for the UI.
 *
 */
public class PermissionLoader {

    private static final String TAG = PermissionLoader.class.getSimpleName();

    /**
     * Returns the distinct permissions requested by every package sharing this uid, in no
     * particular order. Packages that cannot be found are logged and skipped; a uid without
     * packages gives none.
     */
    public static String[] collectPermissions(int uid, Context context) {
        final PackageManager pm = context.getPackageManager();
        final String[] packageNames = pm.getPackagesForUid(uid);
        final ArrayList<String> collector = new ArrayList<String>();
        // getPackagesForUid can return null, and the check in the loop condition covers that case.
        for (int i = 0; packageNames != null && i < packageNames.length; i++) {
            PackageInfo packageInfo = null;
            try {
                // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
                packageInfo = pm.getPackageInfo(packageNames[i],
                        PackageManager.GET_PERMISSIONS);
                final String[] permissions = packageInfo.requestedPermissions;
                if (permissions == null || permissions.length == 0) {
                    // no requested permissions
                    continue;
                } else {
                    // merge requested permissions into the collector
                    for (int j = 0; j < permissions.length; j++) {
                        collector.add(permissions[j]);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Logger.error(TAG, "collectPermissions - can't collect permission for uid: [" + uid + "]");
            }
        }
        // extract unique permissions (dodge any duplicate)
        final Set<String> filter = new HashSet<String>(collector);
        // build the String array from the set
        final String[] permissions = new String[filter.size()];
        filter.toArray(permissions);
        // clean sets
        collector.clear();
        filter.clear();

        return permissions;
    }

    /**
     * Builds one row object per expanded permission, choosing its class by the mode of that
     * permission's PermissionRow, and returns the rows sorted case-insensitively by localized
     * label.
     */
    public static ArrayList fetchAll(final Context context, final String[] permissionStrings,
                                     final PrivacySettings settings) {
        ArrayList result = new ArrayList();
        // Expansion also adds the default permissions, so rows appear for them even when no
        // strings are given.
        Permission[] permissions = expandPermissions(permissionStrings);
        for (int i = 0; i < permissions.length; i++) {
            PermissionMode mode = permissions[i].getRow().getMode();
            switch (mode) {
                case STANDARD:
                    result.add(new NormalPermissionRow(permissions[i], settings, PermissionMode.STANDARD, context));
                    break;
                case CUSTOM:
                    result.add(new ExpandedSettingRow(permissions[i], settings, PermissionMode.CUSTOM, context));
                    break;
                case CONTACTS:
                    result.add(new ExtendedPermissionRow(permissions[i], settings, PermissionMode.CONTACTS, context));
                    break;
                // Reached only for a mode constant other than the three cases above; such a
                // permission gets no row, only an error log.
                default:
                    Logger.error(TAG, "fetchAll - unsupported permission row!");
                    break;
            }
        }
        Collections.sort(result, new PermissionLabelComparator());

        return result;
    }

    /**
     * Maps the given String array of Strings declared in AndroidManifest.xml to an array of Permission
     * objects for the UI.
     *
     * @return Permission array
     */
    public static Permission[] expandPermissions(String[] permissions) {
        // The input order is lost at the end, because the result comes from a HashSet.
        ArrayList<Permission> collector = new ArrayList<Permission>();
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                // Strings absent from the index give null and add nothing, while one string can
                // map to several permissions.
                Permission[] expanded = (Permission[]) PermissionIndex.PERMISSION_INDEX.get(permissions[i]);
                if (expanded != null) {
                    for (int pos = 0; pos < expanded.length; pos++) {
                        collector.add(expanded[pos]);
                    }
                }
            }
        }

        // The entry under this fixed key is added on every call, whatever the app requested.
        Permission[] defaults = (Permission[]) PermissionIndex.PERMISSION_INDEX.get("eu.mirirel.perms.default");
        for (int i = 0; i < defaults.length; i++) {
            collector.add(defaults[i]);
        }

        // remove duplicates
        final Set<Permission> filter = new HashSet<Permission>(collector);
        // Example: two manifest strings that both map to the same permission leave that permission
        // in the result once.
        final Permission[] result = new Permission[filter.size()];
        filter.toArray(result);

        return result;
    }

    /**
     * Groups the {@link SettingRow} items of the given list by permission category into a
     * {@link ChoiceLists} object.
     *
     * @return ChoiceLists
     */
    public static ChoiceLists groupRows(ArrayList list) {
        // One list per category bucket, each keeping the input order of its rows.
        final ArrayList<SettingRow> locations = new ArrayList<SettingRow>();
        final ArrayList<SettingRow> identity = new ArrayList<SettingRow>();
        final ArrayList<SettingRow> media = new ArrayList<SettingRow>();
        final ArrayList<SettingRow> costs = new ArrayList<SettingRow>();
        final ArrayList<SettingRow> others = new ArrayList<SettingRow>();

        for (int i = 0; i < list.size(); i++) {
            SettingRow row = (SettingRow) list.get(i);
            // Null entries are dropped rather than placed in any bucket.
            if (row != null) {
                PermissionCategory group = row.getPermission().getRow().getCategory();
                switch (group) {
                    case LOCATION:
                        locations.add(row);
                        break;
                    case IDENTITY:
                        identity.add(row);
                        break;
                    case MEDIA:
                        media.add(row);
                        break;
                    case COSTS:
                        costs.add(row);
                        break;
                    // Every category other than LOCATION, IDENTITY, MEDIA and COSTS goes into
                    // others.
                    default:
                        others.add(row);
                        break;
                }
            }
        }
        return new ChoiceLists(locations, identity, media, costs, others);
    }
}
