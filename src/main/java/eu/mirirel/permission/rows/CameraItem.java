/*
 * Maps the camera permission onto one column per table: s_usecamera in settings, taken from the
 * option, and i_usecamera in interception_info, taken from the interception flag. It is filed
 * under MEDIA, weighted 5.0 and not logged.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

public final class CameraItem extends DefaultPermissionRow {
  public CameraItem(final Permission permission) {
    super(permission);
  }

  @Override public int getColumnCount() {
    return 1;
  }

  /**
   * An unknown or null table name yields null rather than an empty array.
   */
  @Override public String[] getColumns(final String targetTable) {
    if ("settings".equals(targetTable)) {
      return new String[] { "s_usecamera" };
    }
    if ("interception_info".equals(targetTable)) {
      return new String[] { "i_usecamera" };
    }
    return null;
  }

  /**
   * Puts one column per call, chosen by the table. Settings is dereferenced only in the matching
   * branches, so a null settings with an unknown table passes through untouched.
   */
  @Override protected ContentValues buildValues(final String targetTable,
      final ContentValues values, final PrivacySettings settings) {
    if ("settings".equals(targetTable)) {
      values.put("s_usecamera", settings.getOption(permission));
    } else if ("interception_info".equals(targetTable)) {
      values.put("i_usecamera", settings.isIntercepted(permission));
    }
    return values;
  }

  @Override public PermissionCategory getCategory() {
    return PermissionCategory.MEDIA;
  }

  /**
   * 5.0 is the highest weight among these rows, shared with MmsSendItem and SmsSendItem.
   */
  @Override public float getWeight() {
    return 5.0f;
  }

  @Override public boolean isLogged() {
    return false;
  }

}
