/*
 * Checks that the Permission enum, its id and index lookups and the settings table columns all
 * line up. It also checks that expanding REORDER_TASKS does not yield RECORD_AUDIO.
 */
package eu.mirirel.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import eu.mirirel.logs.labels.PermissionLoader;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /** The settings columns, in the order the settings table declares them. */
    private static final String[] SETTINGS_COLUMNS = {
        "s_deviceid", "s_phonenb", "s_gpsloc", "s_impi_impu", "s_networkinfo", "s_siminfo", "s_simserial",
        "s_subsid", "s_accounts", "s_accountcreds", "s_ocall", "s_icall", "s_read_contacts", "s_read_calendar",
        "s_receivemms", "s_receivesms", "s_read_calllog", "s_read_bookmarks", "s_mediapro", "s_usecamera",
        "s_recordaudio", "s_sendsms", "s_callphone", "s_androidid", "s_wifiinfo", "s_smobilenetwork",
        "s_swifistate", "s_sendmms", "s_cellid", "s_read_external_storage", "s_write_calendar",
        "s_write_call_log", "s_write_contacts", "s_write_bookmarks", "s_write_external_storage",
        "s_account_auth", "s_read_sms", "s_write_sms", "s_read_mms", "s_write_mms", "s_network_state",
        "s_internet",
    };

    @Test
    public void idsIndexesAndSettingsColumnsAgree() {
        // Comparing counts first catches a missing or extra column before the loop can index past
        // either list.
        assertEquals(SETTINGS_COLUMNS.length, Permission.getCount());
        for (int id = 0; id < Permission.getCount(); id++) {
            Permission permission = Permission.fromId(id);
            assertSame(permission, Permission.fromIndex(id));
            assertEquals(id, permission.ordinal());
            // The first of the row's settings columns is taken as the permission's own column.
            assertEquals(SETTINGS_COLUMNS[id], permission.getRow().getColumns("settings")[0]);
        }
    }

    @Test
    public void reorderingTasksExposesNoRecording() {
        // A permission for reordering tasks must not expand to audio recording among the app's
        // permissions.
        assertFalse(Arrays.asList(PermissionLoader.expandPermissions(new String[]{"android.permission.REORDER_TASKS"}))
                .contains(Permission.RECORD_AUDIO));
    }
}
