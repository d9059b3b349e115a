/*
 * Same teardown order as BaseFragment, for preference screens: releaseViews, then the framework
 * teardown, then a delayed garbage-collection request on TaskExecutor.
 */
package eu.mirirel.gui.fragments;

import android.support.v4.preference.PreferenceFragment;

import eu.mirirel.executor.TaskExecutor;

public abstract class BasePreferenceFragment extends PreferenceFragment {

	@Override
	public void onDestroyView() {
		releaseViews();

		super.onDestroyView();

		TaskExecutor.getInstance().execute(new PreferenceGcRunnable(this));
	}

	protected abstract void releaseViews();

}
