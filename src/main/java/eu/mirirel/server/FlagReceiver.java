/*
 * Sets the owner's bootCompleted flag to true on every broadcast it receives, without looking at
 * the intent's action or extras.
 */
package eu.mirirel.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FlagReceiver extends BroadcastReceiver {
    final InterceptionService owner;

	FlagReceiver(InterceptionService serv) {
		this.owner = serv;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
        this.owner.bootCompleted.set(true);
	}
}
