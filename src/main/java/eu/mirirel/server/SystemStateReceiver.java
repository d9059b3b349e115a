/*
 * Reacts to broadcasts carrying an "ss" string extra. READY schedules an UnlockDelayTask on the
 * service executor, which sets enabled to true after about a second. LOCKED clears enabled at
 * once. Intents with no action, no extra or any other value change nothing.
 */
package eu.mirirel.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SystemStateReceiver extends BroadcastReceiver {

    final InterceptionService service;

    SystemStateReceiver(InterceptionService service) {
        this.service = service;
    }

    SystemStateReceiver(InterceptionService service, byte ignored) {
        this(service);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The action's value is never compared; any non-null action passes.
            if (intent.getAction() != null) {
                String command = intent.getStringExtra("ss");
                if (command != null) {
                    // System reported ready
                    if (command.equals("READY")) {

                        // Enable after a short delay
                        service.executor.execute(new UnlockDelayTask(this));
                    } else if (command.equals("LOCKED")) {
                        this.service.enabled.set(false);
                    }
                }
            }
        }
    }
}
