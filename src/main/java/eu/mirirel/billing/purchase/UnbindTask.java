/*
 * Runs on the client's handler thread and unbinds the client's service connection, skipping the
 * call when the client's context is null.
 */
package eu.mirirel.billing.purchase;

final class UnbindTask implements Runnable {

	final DisposeTask disposeTask;

	UnbindTask(final DisposeTask task) {
		disposeTask = task;
	}

	@Override
	public final void run() {
		if (disposeTask.client.context != null) {
			disposeTask.client.context.unbindService(disposeTask.client.connection);
		}
	}
}
