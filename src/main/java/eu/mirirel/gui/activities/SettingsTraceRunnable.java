/*
 * Takes a snapshot of the settings page list: it counts how many rows have an option other than 0
 * or 4, stores that with the row total and the current time in a TraceData, and hands it to
 * ServiceBridge.saveTrace.
 */
package eu.mirirel.gui.activities;

import eu.mirirel.gui.fragments.AllSettingsFragment;
import eu.mirirel.gui.permission.SettingRow;
import eu.mirirel.server.TraceData;
import eu.mirirel.app.service.ServiceBridge;

import java.util.ArrayList;

final class SettingsTraceRunnable
implements Runnable {
    final SettingsActivity activity;

    SettingsTraceRunnable(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void run() {
        short changed = 0;
        ArrayList<SettingRow> rows = ((AllSettingsFragment)this.activity.pagerAdapter.getItem(1)).getItems();
        // Null rows count toward the total but never toward changed; for example, 10 rows with
        // three set to option 2 give TraceData(3, 10, now). The short cast keeps the total exact
        // only up to 32767 rows.
        short total = (short)rows.size();
        // counts the rows whose state is neither 0 nor 4
        for (int n = 0; n < rows.size(); n++) {
            SettingRow settingRow = rows.get(n);
            if (settingRow != null) {
                switch (this.activity.privacySettings.getOption(settingRow.getPermission())) {
                    case 0: 
                    case 4: {
                        break;
                    }
                    default: {
                        ++changed;
                        break;
                    }
                }
            }
        }
        TraceData traceData = new TraceData(changed, total, System.currentTimeMillis());
        ServiceBridge.saveTrace(this.activity.getApplicationContext(), this.activity.privacySettings, traceData);
    }
}
