/*
 * Robolectric tests of the settings store reached through SettingsApi, and of two helpers beside
 * it, RequestDataCache and FilteredCursor. Before each test, open() initializes the
 * SettingsDatabase singleton on the test application and sets the default mode to 3. After each
 * test, close() shuts the singleton down. store() saves one app's options, custom values and an
 * interception under its package name. The tests then read these back through getPrivacySettings
 * and getRequest, so a mode of 3 in an answer shows that the default was used, not a stored
 * option.
 */
package eu.mirirel.server.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import eu.mirirel.app.data.DataType;
import eu.mirirel.app.data.Permission;
import eu.mirirel.server.PrivacySettings;
import eu.mirirel.server.RequestData;
import eu.mirirel.server.ServerUtils;
import eu.mirirel.server.TraceData;
import eu.mirirel.server.cache.RequestDataCache;
import eu.mirirel.server.database.model.FilteredCursor;
import eu.mirirel.server.database.manager.SettingsApi;
import eu.mirirel.server.database.manager.SettingsDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsDatabaseTest {

    private SettingsApi settings;

    @Before
    public void open() {
        SettingsDatabase.initialize(RuntimeEnvironment.getApplication());
        settings = SettingsDatabase.getInstance();
        // The tests expect 3 wherever nothing is stored, so it must stay different from the modes
        // store() writes (1 and 2).
        settings.setDefaultMode((byte) 3);
    }

    @After
    public void close() {
        settings.shutdown();
    }

    /**
     * Returns the saved object so a test can compare what went in with what getPrivacySettings
     * gives back.
     */
    private static PrivacySettings store(SettingsApi settings, String process) throws Exception {
        PrivacySettings app = new PrivacySettings(process);
        app.setOption(Permission.DEVICE_ID, (byte) 1);
        app.setOption(Permission.GPS_AND_NETWORK_LOCATION, (byte) 2);
        app.setCustomValue(DataType.GPS_NETWORK_LATIDUDE, "48.1");
        app.setCustomValue(DataType.GPS_NETWORK_LONGITUDE, "11.5");
        app.setInterception(Permission.USE_CAMERA, true);
        settings.savePrivacyForNames(app, new String[]{process}, new TraceData((short) 2, (short) 42, 1000L));
        return app;
    }

    @Test
    public void createdAtVersion4AndAnOlderOneIsMigrated() throws Exception {
        // Before the file is rolled back, the level of pref_default_privacy_mode reads -1; after
        // the migration the test expects 0.
        assertEquals(-1, settings.getLevel("pref_default_privacy_mode"));
        store(settings, "com.example.kept");
        // The database is shut down before its file is opened directly, and open() then
        // initializes it again from the altered file.
        settings.shutdown();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("settings.db").getPath();
        SQLiteDatabase raw = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals(4, raw.getVersion());
        // Dropping remote_options and setting version 3 makes the file look older, so the reopen
        // has to migrate it while keeping the stored app's DEVICE_ID of 1.
        raw.execSQL("DROP TABLE remote_options");
        raw.setVersion(3);
        raw.close();

        open();
        assertEquals(0, settings.getLevel("pref_default_privacy_mode"));
        assertEquals(1, settings.getPrivacySettings("com.example.kept").getOption(Permission.DEVICE_ID));
    }

    @Test
    public void aRequestGetsTheStoredModeOrTheDefault() throws Exception {
        store(settings, "com.example.stored");
        // getRequest takes the permission as its ordinal cast to a short, plus the method name.
        RequestData stored = settings.getRequest("com.example.stored", (short) Permission.DEVICE_ID.ordinal(), "getDeviceId");
        assertEquals(1, stored.getPrivacyMode());
        assertFalse(stored.isDefaultDenyObject());
        // PHONE_NUMBER was never set for this app, and the next package was never stored, so both
        // must get the default 3.
        RequestData notSet = settings.getRequest("com.example.stored", (short) Permission.PHONE_NUMBER.ordinal(), "getLine1Number");
        assertEquals(3, notSet.getPrivacyMode());
        RequestData unknown = settings.getRequest("com.example.unknown", (short) Permission.DEVICE_ID.ordinal(), "getDeviceId");
        assertEquals(3, unknown.getPrivacyMode());
    }

    @Test
    public void savedSettingsAreReadBackEqual() throws Exception {
        PrivacySettings saved = store(settings, "com.example.roundtrip");
        PrivacySettings read = settings.getPrivacySettings("com.example.roundtrip");
        assertTrue(read.isInDatabase());
        // Every permission and data type is compared, so the ones store() never set must also read
        // back equal.
        for (Permission permission : Permission.values()) {
            assertEquals(permission.name(), saved.getOption(permission), read.getOption(permission));
            assertEquals(permission.name(), saved.isIntercepted(permission), read.isIntercepted(permission));
        }
        for (DataType type : DataType.values()) {
            assertEquals(type.name(), saved.getCustomValue(type), read.getCustomValue(type));
        }
    }

    @Test
    public void theCachedAnswerOfOneAppServesNoOther() throws Exception {
        PrivacySettings app = new PrivacySettings("com.foo");
        app.setOption(Permission.READ_CONTACTS, (byte) 1);
        settings.savePrivacyForNames(app, new String[]{"com.foo"}, new TraceData((short) 1, (short) 42, 1L));
        assertEquals(1, settings.getRequest("com.foo", (short) Permission.READ_CONTACTS.ordinal(), "query").getPrivacyMode());
        // com.foo1 begins with com.foo and was never stored, so it must get the default 3 and not
        // an answer held for com.foo.
        assertEquals(3, settings.getRequest("com.foo1", (short) Permission.GPS_AND_NETWORK_LOCATION.ordinal(), "getLastLocation").getPrivacyMode());
    }

    @Test
    public void aDefaultAnswerReplacingAStoredOneGoesWithTheDefault() {
        RequestDataCache cache = new RequestDataCache();
        // The key joins package and permission index with "|"; the second put reuses it with an
        // answer marked as the default, and after clearPersistent the key must give null.
        cache.putRequest("com.foo|0", ServerUtils.createRequestData("com.foo", (short) 0, (byte) 1));
        RequestData byDefault = ServerUtils.createRequestData("com.foo", (short) 0, (byte) 3);
        byDefault.markDefaultPrivacyMode();
        cache.putRequest("com.foo|0", byDefault);
        cache.clearPersistent();
        assertNull(cache.getRequest("com.foo|0"));
    }

    @Test
    public void aFilteredCursorThatFillsItsWindowKeepsTheRowsItCopied() {
        MatrixCursor rows = new MatrixCursor(new String[]{"data", "state"});
        // Three rows carry 800 KiB blobs each, about 2.3 MiB in all, and two have state 1;
        // filtering on "1" must still count 2 when copying the large rows fills the cursor's
        // window.
        byte[] large = new byte[800 * 1024];
        rows.addRow(new Object[]{large, 1});
        rows.addRow(new Object[]{large, 1});
        rows.addRow(new Object[]{large, 0});
        FilteredCursor kept = FilteredCursor.filter(rows, new String[]{"data", "state"}, new String[]{"1"}, 1, 2);
        assertEquals(2, kept.getCount());
    }

    @Test
    public void aNewAppWhoseUidHasNoPackagesIsStillRegistered() throws Exception {
        // The test environment registers no packages for uid 10999, yet the app must end up
        // registered so its request reports an intercepted permission.
        settings.updateLevel("com.example.gone", 10999);
        assertTrue(settings.getRequest("com.example.gone", (short) Permission.DEVICE_ID.ordinal(), "getDeviceId").isInterceptPermission());
    }
}
