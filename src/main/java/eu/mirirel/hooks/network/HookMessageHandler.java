/*
 * Handler subclass whose handleMessage does nothing, so messages dispatched to it are simply
 * ignored.
 */
package eu.mirirel.hooks.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class HookMessageHandler extends Handler {
	public HookMessageHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	public final void handleMessage(Message message) {
	}
}
