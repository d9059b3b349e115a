/*
 * Row for SIM information in IDENTITY, weight 2.5, with one column per table: s_siminfo from the
 * option and i_siminfo from the interception flag. Unlike SimSerialItem, it keeps no custom value.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

public final class SimInfoItem extends DefaultPermissionRow {
  public SimInfoItem(final Permission permission) {
    super(permission);
  }

  @Override public int getColumnCount() {
    return 1;
  }

  /**
   * Null for any table other than the two named, including null.
   */
  @Override public String[] getColumns(final String targetTable) {
    if ("settings".equals(targetTable)) {
      return new String[] { "s_siminfo" };
    }
    if ("interception_info".equals(targetTable)) {
      return new String[] { "i_siminfo" };
    }
    return null;
  }

  /**
   * Writes into the caller's values and returns it; settings must be non-null for the matching
   * tables, and other tables leave values unchanged.
   */
  @Override protected ContentValues buildValues(final String targetTable,
      final ContentValues values, final PrivacySettings settings) {
    if ("settings".equals(targetTable)) {
      values.put("s_siminfo", settings.getOption(permission));
    } else if ("interception_info".equals(targetTable)) {
      values.put("i_siminfo", settings.isIntercepted(permission));
    }
    return values;
  }

  @Override public PermissionCategory getCategory() {
    return PermissionCategory.IDENTITY;
  }

  /**
   * Same weight as BookmarkWriteItem, below the 4.2 of the SIM serial row.
   */
  @Override public float getWeight() {
    return 2.5f;
  }

  @Override public boolean isLogged() {
    return false;
  }

}
