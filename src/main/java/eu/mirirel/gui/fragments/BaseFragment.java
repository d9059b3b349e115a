/*
 * On view teardown, runs the subclass's releaseResources before the framework teardown, then
 * queues a task on TaskExecutor that waits 1.2 s and requests garbage collection.
 */
package eu.mirirel.gui.fragments;

import android.support.v4.app.Fragment;

import eu.mirirel.executor.TaskExecutor;
import eu.mirirel.gui.images.ImageLoader;

public abstract class BaseFragment extends Fragment {
	protected ImageLoader controller;

	@Override
	public void onDestroyView() {
		releaseResources();

		super.onDestroyView();

		TaskExecutor.getInstance().execute(new FragmentGcRunnable(this));
	}

	protected abstract void releaseResources();

	public final void setController(final ImageLoader controller) {
		this.controller = controller;
	}
}
