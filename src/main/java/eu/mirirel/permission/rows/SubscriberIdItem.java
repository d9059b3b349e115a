/*
 * Describes the subscriber id permission as a row holding an option plus a user-supplied
 * replacement id. create() is the only way to get one and fixes the permission to SUBSCRIBER_ID.
 * applySetting stores the first given string as the custom value and applyDefault resets it to
 * null. buildValues writes that value to d_subsid beside the s_subsid option, and getDescriptions
 * shows the device's real subscriber id from DeviceInfo.
 */
package eu.mirirel.permission.rows;

import android.content.ContentValues;

import eu.mirirel.codec.DeviceInfo;
import eu.mirirel.app.data.DataType;
import eu.mirirel.app.data.Permission;
import eu.mirirel.app.data.PermissionCategory;
import eu.mirirel.app.data.PermissionMode;
import eu.mirirel.app.data.PermissionRow;
import eu.mirirel.server.PrivacySettings;

public final class SubscriberIdItem extends PermissionRow {
  public static final SubscriberIdItem create() {
    return new SubscriberIdItem(Permission.SUBSCRIBER_ID);
  }

  private SubscriberIdItem(final Permission permission) {
    super(permission);
  }

  @Override public int getColumnCount() {
    return 2;
  }

  @Override public DataType[] getDataTypes() {
    return new DataType[] { DataType.SUBSCRIBER_ID };
  }

  /**
   * Returns the first of getIds() for SUBSCRIBER_ID; for any other data type, or null, it returns
   * null.
   */
  @Override public Integer getValueFor(final DataType dataType) {
    return (DataType.SUBSCRIBER_ID.equals(dataType)) ? getIds()[0] : null;
  }

  @Override public String[] getDescriptions() {
    final String[] descriptions = new String[1];
    descriptions[0] = DeviceInfo.getSubscriberId();
    return descriptions;
  }

  /**
   * Two settings columns, option and custom id, against a single interception flag column; any
   * other table gives null.
   */
  @Override public String[] getColumns(final String targetTable) {
    if ("settings".equals(targetTable)) {
      return new String[] { "s_subsid", "d_subsid" };
    }
    if ("interception_info".equals(targetTable)) {
      return new String[] { "i_subsid" };
    }
    return null;
  }

  @Override public boolean isLogged() {
    return false;
  }

  @Override public boolean isRequired() {
    return true;
  }

  /**
   * Wraps the stored custom id in a one-element array; the element is null after applyDefault, and
   * the whole result is null without settings.
   */
  @Override public String[] getSettingColumns(final PrivacySettings settings) {
    if (settings == null) {
      return null;
    }
    return new String[] { settings.getCustomValue(DataType.SUBSCRIBER_ID) };
  }

  @Override public PrivacySettings applyDefault(final PrivacySettings settings) {
    if (settings != null) {
      settings.setCustomValue(DataType.SUBSCRIBER_ID, null);
    }
    return settings;
  }

  /**
   * Expects at least one value and keeps only values[0]. The id is stored before the base
   * applySetting runs with the same arguments. A null settings skips the store but is still handed
   * on.
   */
  @Override public PrivacySettings applySetting(final PrivacySettings settings,
      final byte modeOption, final String... values) {
    if (settings != null) {
      settings.setCustomValue(DataType.SUBSCRIBER_ID, values[0]);
    }
    return super.applySetting(settings, modeOption, values);
  }

  /**
   * The settings branch puts both the option and the custom id, so settings must be non-null
   * there.
   */
  @Override protected ContentValues buildValues(final String targetTable,
      final ContentValues values, final PrivacySettings settings) {
    if ("settings".equals(targetTable)) {
      values.put("s_subsid", settings.getOption(permission));
      values.put("d_subsid", settings.getCustomValue(DataType.SUBSCRIBER_ID));
    } else if ("interception_info".equals(targetTable)) {
      values.put("i_subsid", settings.isIntercepted(permission));
    }
    return values;
  }

  @Override public PermissionMode getMode() {
    return PermissionMode.CUSTOM;
  }

  @Override public PermissionCategory getCategory() {
    return PermissionCategory.IDENTITY;
  }

  /**
   * Same weight as SimSerialItem.
   */
  @Override public float getWeight() {
    return 4.2f;
  }
}
