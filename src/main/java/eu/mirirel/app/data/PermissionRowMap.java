/*
 * Fills a HashMap that maps each Permission's ordinal to the PermissionRow object that handles it;
 * PermissionRegistry wraps this map read-only. All entries are put in the constructor, so the map
 * is complete once construction ends and nothing can be added through the registry afterwards.
 * Rows come either from a public constructor that takes their permission or from a static create
 * method on the row class.
 */
package eu.mirirel.app.data;

import java.util.HashMap;

import eu.mirirel.permission.rows.AccountAuthenticator;
import eu.mirirel.permission.rows.AccountCredentials;
import eu.mirirel.permission.rows.Accounts;
import eu.mirirel.permission.rows.AndroidId;
import eu.mirirel.permission.rows.BookmarkWriteItem;
import eu.mirirel.permission.rows.CallPhone;
import eu.mirirel.permission.rows.CameraItem;
import eu.mirirel.permission.rows.CellInfo;
import eu.mirirel.permission.rows.DeviceId;
import eu.mirirel.permission.rows.GpsNetworkLocation;
import eu.mirirel.permission.rows.ImpiImpu;
import eu.mirirel.permission.rows.IncomingCallPermission;
import eu.mirirel.permission.rows.InternetPermission;
import eu.mirirel.permission.rows.MediaProviderItem;
import eu.mirirel.permission.rows.MmsSendItem;
import eu.mirirel.permission.rows.MobileNetworkItem;
import eu.mirirel.permission.rows.NetworkInfoPermission;
import eu.mirirel.permission.rows.NetworkStatePermission;
import eu.mirirel.permission.rows.OutgoingCallPermission;
import eu.mirirel.permission.rows.PhoneNumberPermission;
import eu.mirirel.permission.rows.ReadBookmarksPermission;
import eu.mirirel.permission.rows.ReadCalendarPermission;
import eu.mirirel.permission.rows.ReadCallLogPermission;
import eu.mirirel.permission.rows.ReadContactsPermission;
import eu.mirirel.permission.rows.ReadExternalStoragePermission;
import eu.mirirel.permission.rows.ReadMmsPermission;
import eu.mirirel.permission.rows.ReadSmsPermission;
import eu.mirirel.permission.rows.ReceiveMmsPermission;
import eu.mirirel.permission.rows.ReceiveSmsPermission;
import eu.mirirel.permission.rows.RecordAudioPermission;
import eu.mirirel.permission.rows.SimInfoItem;
import eu.mirirel.permission.rows.SimSerialItem;
import eu.mirirel.permission.rows.SmsSendItem;
import eu.mirirel.permission.rows.SubscriberIdItem;
import eu.mirirel.permission.rows.WifiInfoItem;
import eu.mirirel.permission.rows.WifiStateItem;
import eu.mirirel.permission.rows.WriteCalendar;
import eu.mirirel.permission.rows.WriteCallLog;
import eu.mirirel.permission.rows.WriteContacts;
import eu.mirirel.permission.rows.WriteExternalStorage;
import eu.mirirel.permission.rows.WriteMms;
import eu.mirirel.permission.rows.WriteSms;

/**
 * Keys are Integer ordinals rather than Permission values, so every lookup must use ordinal(), as
 * PermissionRegistry.getRow does; reordering the Permission constants changes the keys, but both
 * sides still agree because they compute ordinal at run time.
 */
final class PermissionRowMap extends HashMap<Integer, PermissionRow> {
    /**
     * The registry that creates this map, stored before any row is put.
     */
    final PermissionRegistry owner;

    /**
     * Runs while PermissionRegistry initialises its rows field, so every row object below is
     * created when the registry singleton is first built.
     */
    PermissionRowMap(PermissionRegistry permissionRegistry) {
        super();
        this.owner = permissionRegistry;
        // Each key must be the ordinal of the same permission the row is built for, because getRow
        // returns whatever sits under that ordinal. Putting a second row under an existing key
        // replaces the first, and a permission left out gets null from getRow.
        put(Permission.ACCESS_MEDIA.ordinal(), new MediaProviderItem(Permission.ACCESS_MEDIA));
        // Rows built through create() take no permission argument here, so the permission they
        // handle is decided inside their own class, not by this key.
        put(Permission.ACCOUNT_AUTHENTICATOR.ordinal(), AccountAuthenticator.create());
        put(Permission.ACCOUNTS_CREDENTIALS.ordinal(), AccountCredentials.create());
        put(Permission.ACCOUNTS.ordinal(), Accounts.create());
        put(Permission.ANDROID_ID.ordinal(), AndroidId.create());
        put(Permission.CALL_PHONE.ordinal(), CallPhone.create());
        put(Permission.CELL_INFO.ordinal(), CellInfo.create());
        put(Permission.DEVICE_ID.ordinal(), DeviceId.create());
        put(Permission.GPS_AND_NETWORK_LOCATION.ordinal(), GpsNetworkLocation.create());
        put(Permission.IMPI_IMPU.ordinal(), ImpiImpu.create());
        put(Permission.INCOMING_CALL_NUMBER.ordinal(), IncomingCallPermission.create());
        // Rows built with new receive their permission explicitly, and in every such line here the
        // argument and the key name the same constant.
        put(Permission.NETWORK_INFO.ordinal(), new NetworkInfoPermission(Permission.NETWORK_INFO));
        put(Permission.OUTGOING_CALL_NUMBER.ordinal(), OutgoingCallPermission.create());
        put(Permission.PHONE_NUMBER.ordinal(), PhoneNumberPermission.create());
        put(Permission.READ_BOOKMARKS.ordinal(), new ReadBookmarksPermission(Permission.READ_BOOKMARKS));
        put(Permission.READ_CALENDAR.ordinal(), new ReadCalendarPermission(Permission.READ_CALENDAR));
        put(Permission.READ_CALL_LOG.ordinal(), ReadCallLogPermission.create());
        put(Permission.READ_CONTACTS.ordinal(), ReadContactsPermission.create());
        put(Permission.READ_EXTERNAL_STORAGE.ordinal(), new ReadExternalStoragePermission(Permission.READ_EXTERNAL_STORAGE));
        put(Permission.READ_MMS.ordinal(), new ReadMmsPermission(Permission.READ_MMS));
        put(Permission.READ_SMS.ordinal(), new ReadSmsPermission(Permission.READ_SMS));
        put(Permission.RECEIVE_MMS.ordinal(), new ReceiveMmsPermission(Permission.RECEIVE_MMS));
        put(Permission.RECEIVE_SMS.ordinal(), new ReceiveSmsPermission(Permission.RECEIVE_SMS));
        put(Permission.RECORD_AUDIO.ordinal(), new RecordAudioPermission(Permission.RECORD_AUDIO));
        put(Permission.SEND_MMS.ordinal(), new MmsSendItem(Permission.SEND_MMS));
        put(Permission.SEND_SMS.ordinal(), new SmsSendItem(Permission.SEND_SMS));
        put(Permission.SIM_INFO.ordinal(), new SimInfoItem(Permission.SIM_INFO));
        put(Permission.SIM_SERIAL_NUMBER.ordinal(), SimSerialItem.create());
        put(Permission.SUBSCRIBER_ID.ordinal(), SubscriberIdItem.create());
        put(Permission.SWITCH_MOBILE_NETWORK_STATE.ordinal(), new MobileNetworkItem(Permission.SWITCH_MOBILE_NETWORK_STATE));
        put(Permission.SWITCH_WIFI_STATE.ordinal(), new WifiStateItem(Permission.SWITCH_WIFI_STATE));
        put(Permission.USE_CAMERA.ordinal(), new CameraItem(Permission.USE_CAMERA));
        put(Permission.WIFI_INFO.ordinal(), new WifiInfoItem(Permission.WIFI_INFO));
        put(Permission.WRITE_BOOKMARKS.ordinal(), new BookmarkWriteItem(Permission.WRITE_BOOKMARKS));
        put(Permission.WRITE_CALENDAR.ordinal(), new WriteCalendar(Permission.WRITE_CALENDAR));
        put(Permission.WRITE_CALL_LOG.ordinal(), new WriteCallLog(Permission.WRITE_CALL_LOG));
        put(Permission.WRITE_CONTACTS.ordinal(), new WriteContacts(Permission.WRITE_CONTACTS));
        put(Permission.WRITE_EXTERNAL_STORAGE.ordinal(), new WriteExternalStorage(Permission.WRITE_EXTERNAL_STORAGE));
        put(Permission.WRITE_MMS.ordinal(), new WriteMms(Permission.WRITE_MMS));
        put(Permission.WRITE_SMS.ordinal(), new WriteSms(Permission.WRITE_SMS));
        // Adding a permission means adding one put here; the order of the puts has no effect
        // except for keys that repeat.
        put(Permission.NETWORK_STATE.ordinal(), NetworkStatePermission.create());
        put(Permission.INTERNET.ordinal(), InternetPermission.create());
    }
}
