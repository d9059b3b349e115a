/*
 * Builds a lookup from permission name strings to the Permission entries that each name exposes,
 * filling a HashMap in its constructor. The API level read at construction decides two branches.
 * READ_CONTACTS also carries the call-log kinds below API 16. READ_CALL_LOG, READ_EXTERNAL_STORAGE
 * and WRITE_CALL_LOG exist as keys only from API 16 on. A name that was never put gives null from
 * get, which differs from REORDER_TASKS, whose value is an empty array.
 */
package eu.mirirel.app.data;

import android.os.Build;

import java.util.HashMap;

/** Maps permission names to the guarded data they give access to. */
final class PermissionDataMap extends HashMap<String, Permission[]> {
  /**
   * Entries are added in sequence, and a later put for the same key replaces the earlier value, so
   * the last write for a name wins.
   */
  PermissionDataMap() {
    // The coarse, fine and extra-command location permissions map to the same two kinds, so
    // holding any one of them exposes both location and cell information.
    put("android.permission.ACCESS_COARSE_LOCATION", new Permission[] {
        Permission.GPS_AND_NETWORK_LOCATION, Permission.CELL_INFO });
    put("android.permission.ACCESS_FINE_LOCATION", new Permission[] {
        Permission.GPS_AND_NETWORK_LOCATION, Permission.CELL_INFO });
    put("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS", new Permission[] {
        Permission.GPS_AND_NETWORK_LOCATION, Permission.CELL_INFO });
    // Cell information appears here as well as under the location permissions, so it is reachable
    // through either group.
    put("android.permission.ACCESS_NETWORK_STATE", new Permission[] {
        Permission.NETWORK_INFO, Permission.CELL_INFO, Permission.NETWORK_STATE });
    put("android.permission.ACCESS_WIFI_STATE", new Permission[] { Permission.WIFI_INFO });
    // Covers every kind that READ_PHONE_STATE lists, plus the CALL_PHONE and OUTGOING_CALL_NUMBER
    // kinds.
    put("android.permission.CALL_PHONE", new Permission[] {
        Permission.DEVICE_ID, Permission.PHONE_NUMBER, Permission.SIM_SERIAL_NUMBER,
        Permission.SUBSCRIBER_ID, Permission.INCOMING_CALL_NUMBER, Permission.PHONE_NUMBER,
        Permission.IMPI_IMPU, Permission.CALL_PHONE, Permission.OUTGOING_CALL_NUMBER });
    // Holds the same kinds as CALL_PHONE, listed in a different order.
    put("android.permission.CALL_PRIVILEGED", new Permission[] {
        Permission.DEVICE_ID, Permission.PHONE_NUMBER, Permission.SIM_SERIAL_NUMBER,
        Permission.SUBSCRIBER_ID, Permission.INCOMING_CALL_NUMBER, Permission.IMPI_IMPU,
        Permission.CALL_PHONE, Permission.OUTGOING_CALL_NUMBER, Permission.PHONE_NUMBER });
    put("android.permission.INTERNET", new Permission[] { Permission.INTERNET });
    put("android.permission.CAMERA", new Permission[] { Permission.USE_CAMERA });
    put("android.permission.CHANGE_NETWORK_STATE", new Permission[] {
        Permission.SWITCH_MOBILE_NETWORK_STATE });
    put("android.permission.CHANGE_WIFI_STATE", new Permission[] { Permission.SWITCH_WIFI_STATE });
    put("android.permission.CONTROL_LOCATION_UPDATES", new Permission[] {
        Permission.GPS_AND_NETWORK_LOCATION });
    // GET_ACCOUNTS lists two account kinds; the managing and credential permissions below add
    // ACCOUNT_AUTHENTICATOR as a third.
    put("android.permission.GET_ACCOUNTS", new Permission[] { Permission.ACCOUNTS,
        Permission.ACCOUNTS_CREDENTIALS });
    put("android.permission.MANAGE_ACCOUNTS", new Permission[] { Permission.ACCOUNTS,
        Permission.ACCOUNTS_CREDENTIALS, Permission.ACCOUNT_AUTHENTICATOR });
    put("android.permission.ACCOUNT_MANAGER", new Permission[] { Permission.ACCOUNTS,
        Permission.ACCOUNTS_CREDENTIALS, Permission.ACCOUNT_AUTHENTICATOR });
    put("android.permission.USE_CREDENTIALS", new Permission[] { Permission.ACCOUNTS,
        Permission.ACCOUNTS_CREDENTIALS, Permission.ACCOUNT_AUTHENTICATOR });
    put("android.permission.AUTHENTICATE_ACCOUNTS", new Permission[] { Permission.ACCOUNTS,
        Permission.ACCOUNTS_CREDENTIALS, Permission.ACCOUNT_AUTHENTICATOR });
    put("android.permission.PROCESS_OUTGOING_CALLS", new Permission[] {
        Permission.INCOMING_CALL_NUMBER, Permission.OUTGOING_CALL_NUMBER });
    put("android.permission.BROADCAST_SMS", new Permission[] { Permission.RECEIVE_SMS,
        Permission.SEND_SMS });
    put("android.permission.READ_CALENDAR", new Permission[] { Permission.READ_CALENDAR });
    // Below API 16 the contacts permission also covers the call log
    if (Build.VERSION.SDK_INT < 16) {
      put("android.permission.READ_CONTACTS", new Permission[] { Permission.READ_CONTACTS,
          Permission.WRITE_CALL_LOG, Permission.READ_CALL_LOG });
    } else {
      // For example, a lookup of READ_CONTACTS returns one entry on API 16 but three on API 15,
      // where the two call-log kinds come with it.
      put("android.permission.READ_CONTACTS", new Permission[] { Permission.READ_CONTACTS });
    }
    put("com.android.browser.permission.READ_HISTORY_BOOKMARKS", new Permission[] {
        Permission.READ_BOOKMARKS });
    // This and the privileged variant below list the same six identity kinds.
    put("android.permission.READ_PHONE_STATE", new Permission[] { Permission.DEVICE_ID,
        Permission.PHONE_NUMBER, Permission.SIM_SERIAL_NUMBER, Permission.SUBSCRIBER_ID,
        Permission.INCOMING_CALL_NUMBER, Permission.IMPI_IMPU });
    put("android.permission.READ_PRIVILEGED_PHONE_STATE", new Permission[] { Permission.DEVICE_ID,
        Permission.PHONE_NUMBER, Permission.SIM_SERIAL_NUMBER, Permission.SUBSCRIBER_ID,
        Permission.INCOMING_CALL_NUMBER, Permission.IMPI_IMPU });
    // RECEIVE_SMS appears in the values of READ_SMS, WRITE_SMS, RECEIVE_SMS, BROADCAST_SMS,
    // READ_CELL_BROADCASTS and RECEIVE_WAP_PUSH, so any of these names exposes it.
    put("android.permission.READ_SMS", new Permission[] { Permission.RECEIVE_SMS,
        Permission.READ_SMS, Permission.READ_MMS });
    put("android.permission.WRITE_SMS", new Permission[] { Permission.WRITE_SMS,
        Permission.RECEIVE_SMS, Permission.WRITE_MMS });
    put("android.permission.RECEIVE_SMS", new Permission[] { Permission.RECEIVE_SMS,
        Permission.READ_SMS, Permission.WRITE_MMS });
    put("android.permission.RECEIVE_MMS", new Permission[] { Permission.RECEIVE_MMS,
        Permission.READ_MMS, Permission.WRITE_MMS });
    put("android.permission.RECORD_AUDIO", new Permission[] { Permission.RECORD_AUDIO });
    // Reordering tasks exposes none of the guarded data kinds.
    put("android.permission.REORDER_TASKS", new Permission[] {});
    // This key and SEND_SMS_NO_CONFIRMATION both expose only the SEND_SMS kind.
    put("android.permission.SEND_SMS", new Permission[] { Permission.SEND_SMS });
    put("android.permission.SEND_SMS_NO_CONFIRMATION", new Permission[] { Permission.SEND_SMS });
    put("android.permission.READ_CELL_BROADCASTS", new Permission[] { Permission.RECEIVE_SMS });
    put("android.permission.RECEIVE_WAP_PUSH", new Permission[] { Permission.RECEIVE_SMS,
        Permission.RECEIVE_MMS });
    // This key was already put above. HashMap keeps the last value, so it lists the same data kinds.
    put("android.permission.USE_CREDENTIALS", new Permission[] { Permission.ACCOUNTS,
        Permission.ACCOUNTS_CREDENTIALS, Permission.ACCOUNT_AUTHENTICATOR });
    put("android.permission.WRITE_CALENDAR", new Permission[] { Permission.WRITE_CALENDAR });
    put("android.permission.WRITE_CONTACTS", new Permission[] { Permission.WRITE_CONTACTS });
    put("android.permission.WRITE_EXTERNAL_STORAGE", new Permission[] {
        Permission.WRITE_EXTERNAL_STORAGE });

    // Unlike every other key, this name lies outside the android and com.android namespaces; it
    // maps four kinds and is looked up the same way.
    put("eu.mirirel.perms.default", new Permission[] { Permission.ANDROID_ID,
        Permission.NETWORK_INFO, Permission.SIM_INFO, Permission.ACCESS_MEDIA });

    // SDK_INT > 15 is the exact complement of the < 16 test above. So on any device the call-log
    // kinds come either through READ_CONTACTS or through their own keys, never both. Below 16, a
    // lookup of READ_EXTERNAL_STORAGE returns null.
    if (Build.VERSION.SDK_INT > 15) {
      put("android.permission.READ_CALL_LOG", new Permission[] { Permission.READ_CALL_LOG });
      put("android.permission.READ_EXTERNAL_STORAGE", new Permission[] {
          Permission.READ_EXTERNAL_STORAGE });
      put("android.permission.WRITE_CALL_LOG", new Permission[] { Permission.WRITE_CALL_LOG });
    }
  }
}
