/*
 * When run, looks up the PowerManager through the server's context and requests a reboot with a
 * null reason.
 */
package eu.mirirel.server;

import android.content.Context;
import android.os.PowerManager;

final class RebootTask implements Runnable {
    final ManagementServer server;

    RebootTask(ManagementServer server) {
        this.server = server;
    }

    @Override
    public final void run() {
        PowerManager pm = (PowerManager) this.server.context.getSystemService(Context.POWER_SERVICE);
        pm.reboot(null);
    }
}
