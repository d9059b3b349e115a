/*
 * Tests the log store through LogBridge. The first test checks that only an app's newest 250 rows
 * are kept. The second checks that an entry stored while the database can't be opened is lost, and
 * that the next entry is kept once it can be.
 */
package eu.mirirel.server.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.mirirel.host.ShadowModuleServiceManager;
import eu.mirirel.server.database.logs.LogBridge;
import eu.mirirel.server.database.logs.LogEntry;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogDatabaseTest {

    @Test
    public void logTableKeepsThe250NewestRows() throws InterruptedException {
        LogBridge bridge = LogBridge.getInstance(RuntimeEnvironment.getApplication());
        long tenth = 0;
        // 260 entries about 2 ms apart; tenth is read just before entry 10 is stored. Keeping 250
        // drops entries 0 to 9, so every kept timestamp is at or after tenth.
        for (int i = 0; i < 260; i++) {
            Thread.sleep(2);
            if (i == 10) {
                tenth = System.currentTimeMillis();
            }
            bridge.storeEntry("com.example.app", "getDeviceId", (byte) 1, false, 0);
        }
        List entries = bridge.getLogEntries("com.example.app");
        assertEquals(250, entries.size());
        for (Object entry : entries) {
            assertTrue(((LogEntry) entry).getTimestamp() >= tenth);
        }
    }

    @Test
    public void entriesAreWrittenOnceALogStoreThatFailedToOpenOpens() {
        // Drops the earlier bridge and store, so the getInstance below starts over with a folder
        // in the database's way.
        ShadowModuleServiceManager.reset();
        File store = RuntimeEnvironment.getApplication().getDatabasePath("logs.db");
        // A folder at the database path makes opening the file fail.
        assertTrue(store.mkdirs());
        LogBridge bridge = LogBridge.getInstance(RuntimeEnvironment.getApplication());
        bridge.storeEntry("com.example.app", "getDeviceId", (byte) 1, false, 0);
        assertTrue(bridge.getLogEntries("com.example.app").isEmpty());

        // With the folder gone the store can open; the entry stored next is the only one found.
        assertTrue(store.delete());
        bridge.storeEntry("com.example.app", "getDeviceId", (byte) 1, false, 0);
        assertEquals(1, bridge.getLogEntries("com.example.app").size());
    }
}
