/*
 * Row for media provider access, with one column per table: the option goes under s_mediapro and
 * the interception flag under i_mediapro. It is categorised as MEDIA and is not logged.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

public final class MediaProviderItem extends DefaultPermissionRow {
  public MediaProviderItem(final Permission permission) {
    super(permission);
  }

  @Override public int getColumnCount() {
    return 1;
  }

  /**
   * Gives null for every table name except the two it recognises, null included.
   */
  @Override public String[] getColumns(final String targetTable) {
    if ("settings".equals(targetTable)) {
      return new String[] { "s_mediapro" };
    }
    if ("interception_info".equals(targetTable)) {
      return new String[] { "i_mediapro" };
    }
    return null;
  }

  /**
   * Fills the passed values object in place and returns it, so callers can chain it; an unmatched
   * table leaves it as it was.
   */
  @Override protected ContentValues buildValues(final String targetTable,
      final ContentValues values, final PrivacySettings settings) {
    if ("settings".equals(targetTable)) {
      values.put("s_mediapro", settings.getOption(permission));
    } else if ("interception_info".equals(targetTable)) {
      values.put("i_mediapro", settings.isIntercepted(permission));
    }
    return values;
  }

  @Override public PermissionCategory getCategory() {
    return PermissionCategory.MEDIA;
  }

  /**
   * 1.5 is the lowest weight among the rows here, below the bookmark-write and SIM info rows at
   * 2.5.
   */
  @Override public float getWeight() {
    return 1.5f;
  }

  @Override public boolean isLogged() {
    return false;
  }

}
