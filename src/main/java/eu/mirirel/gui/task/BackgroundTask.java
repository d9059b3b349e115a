/*
 * Runs doInBackground on the shared TaskExecutor and then posts onPostExecute with its result to
 * the main looper. Each start call runs its own pass with its own params.
 */
package eu.mirirel.gui.task;

import android.os.Handler;
import android.os.Looper;

import eu.mirirel.executor.TaskExecutor;

/**
 * Work that runs off the UI thread; its result is delivered on the UI thread.
 */
public abstract class BackgroundTask {

	private final Handler handler = new Handler(Looper.getMainLooper());

	protected abstract Object doInBackground(Object... params);

	protected abstract void onPostExecute(Object result);

	public final void start(final Object... params) {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// If this throws, the worker run ends and onPostExecute is not called for this
				// pass.
				final Object result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
	}
}
