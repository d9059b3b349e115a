/*
 * Runs on the client's executor to tear the client down: it marks it disposed, waits for running
 * work, posts unbinding to the handler and clears the client's references.
 */
package eu.mirirel.billing.purchase;

import java.util.concurrent.locks.LockSupport;

final class DisposeTask implements Runnable {

	final BillingClient client;

	DisposeTask(final BillingClient service) {
		client = service;
	}

	@Override
	public final void run() {
		client.disposed = true;
		// Registered before the check so that wakeWaiter can unpark this thread once busy and
		// querying are both false.
		client.waitingThread = Thread.currentThread();
		if (client.busy.get() || client.querying) {
			LockSupport.park();
		}
		if (client.service != null) {
			client.handler.post(new UnbindTask(this));
		}
		client.context = null;
		client.service = null;
		client.listener = null;
		client.executor.shutdown();
		client.executor = null;
		client.busy = null;
		client.handler = null;
		client.pendingRequest = null;
		client.waitingThread = null;
		client.lock = null;
	}
}
