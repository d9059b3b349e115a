/*
 * Row for sending MMS, in COSTS with weight 5.0. It maps the permission's option to s_sendmms in
 * the settings table and its interception flag to i_sendmms in interception_info.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.app.data.DefaultPermissionRow;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.server.PrivacySettings;

public final class MmsSendItem extends DefaultPermissionRow {
  public MmsSendItem(final Permission permission) {
    super(permission);
  }

  @Override public int getColumnCount() {
    return 1;
  }

  /**
   * Any other table name, or null, gives null.
   */
  @Override public String[] getColumns(final String targetTable) {
    if ("settings".equals(targetTable)) {
      return new String[] { "s_sendmms" };
    }
    if ("interception_info".equals(targetTable)) {
      return new String[] { "i_sendmms" };
    }
    return null;
  }

  /**
   * Only the matching table's column is put; settings must not be null in those branches, and
   * other tables return values unchanged.
   */
  @Override protected ContentValues buildValues(final String targetTable,
      final ContentValues values, final PrivacySettings settings) {
    if ("settings".equals(targetTable)) {
      values.put("s_sendmms", settings.getOption(permission));
    } else if ("interception_info".equals(targetTable)) {
      values.put("i_sendmms", settings.isIntercepted(permission));
    }
    return values;
  }

  @Override public PermissionCategory getCategory() {
    return PermissionCategory.COSTS;
  }

  /**
   * Same weight as SmsSendItem, the other sending row in COSTS.
   */
  @Override public float getWeight() {
    return 5.0f;
  }

  @Override public boolean isLogged() {
    return false;
  }

}
