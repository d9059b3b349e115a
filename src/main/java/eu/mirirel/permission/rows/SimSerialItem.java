/*
 * Describes the SIM serial number permission as a row that carries a user-supplied replacement
 * value as well as an option. Instances come only from create(), which fixes the permission to
 * SIM_SERIAL_NUMBER. applySetting stores the first given string as the custom value, and
 * applyDefault clears it to null. getSettingColumns reads that value back, and buildValues writes
 * it into d_simserial next to the s_simserial option. getDescriptions shows the device's actual
 * serial from DeviceInfo.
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

public final class SimSerialItem extends PermissionRow {
  public static final SimSerialItem create() {
    return new SimSerialItem(Permission.SIM_SERIAL_NUMBER);
  }

  private SimSerialItem(final Permission permission) {
    super(permission);
  }

  @Override public int getColumnCount() {
    return 2;
  }

  @Override public DataType[] getDataTypes() {
    return new DataType[] { DataType.SIM_SERIAL_NUMBER };
  }

  /**
   * Yields the first of getIds() only for SIM_SERIAL_NUMBER; any other data type, or null, gives
   * null.
   */
  @Override public Integer getValueFor(final DataType dataType) {
    return (DataType.SIM_SERIAL_NUMBER.equals(dataType)) ? getIds()[0] : null;
  }

  @Override public String[] getDescriptions() {
    final String[] descriptions = new String[1];
    descriptions[0] = DeviceInfo.getSimSerialNumber();
    return descriptions;
  }

  /**
   * Settings gets two columns, the option and the custom value, while interception_info gets only
   * the flag column; other names give null.
   */
  @Override public String[] getColumns(final String targetTable) {
    if ("settings".equals(targetTable)) {
      return new String[] { "s_simserial", "d_simserial" };
    }
    if ("interception_info".equals(targetTable)) {
      return new String[] { "i_simserial" };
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
   * Returns a one-element array holding the stored custom value, which is null after applyDefault.
   */
  @Override public String[] getSettingColumns(final PrivacySettings settings) {
    if (settings == null) {
      return null;
    }
    return new String[] { settings.getCustomValue(DataType.SIM_SERIAL_NUMBER) };
  }

  @Override public PrivacySettings applyDefault(final PrivacySettings settings) {
    if (settings != null) {
      settings.setCustomValue(DataType.SIM_SERIAL_NUMBER, null);
    }
    return settings;
  }

  /**
   * Values must hold at least one element, and only values[0] is kept. The custom value is written
   * before the base applySetting runs with the same arguments. A null settings skips the write but
   * is still passed on.
   */
  @Override public PrivacySettings applySetting(final PrivacySettings settings,
      final byte modeOption, final String... values) {
    if (settings != null) {
      settings.setCustomValue(DataType.SIM_SERIAL_NUMBER, values[0]);
    }
    return super.applySetting(settings, modeOption, values);
  }

  /**
   * For settings, both the option and the custom value are put; settings must be non-null there.
   */
  @Override protected ContentValues buildValues(final String targetTable,
      final ContentValues values, final PrivacySettings settings) {
    if ("settings".equals(targetTable)) {
      values.put("s_simserial", settings.getOption(permission));
      values.put("d_simserial", settings.getCustomValue(DataType.SIM_SERIAL_NUMBER));
    } else if ("interception_info".equals(targetTable)) {
      values.put("i_simserial", settings.isIntercepted(permission));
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
   * 4.2 equals SubscriberIdItem's weight, the other identity row with a custom value.
   */
  @Override public float getWeight() {
    return 4.2f;
  }
}
