/*
 * Passes screen broadcasts to the interception service: screen off calls onScreenOff, and screen
 * on sets the service's screenOn flag.
 */
package eu.mirirel.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off closes the interception dialog and stops interception; screen on turns it back on.
 */
final class ScreenStateReceiver extends BroadcastReceiver {

    final InterceptionService service;

    ScreenStateReceiver(InterceptionService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            service.onScreenOff();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // Screen on only sets the flag and does not call into the service; any other action is
            // ignored.
            service.screenOn.set(true);
        }
    }
}
