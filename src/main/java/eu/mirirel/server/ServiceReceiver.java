/*
 * Broadcast receiver that, for any intent, calls InterceptionService.releaseResources on its
 * service; the two-argument constructor ignores the byte and delegates.
 */
package eu.mirirel.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServiceReceiver extends BroadcastReceiver {

    final InterceptionService service;

    ServiceReceiver(InterceptionService service) {
        this.service = service;
    }

    ServiceReceiver(InterceptionService service, byte ignored) {
        this(service);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        InterceptionService.releaseResources(this.service);

    }

}
