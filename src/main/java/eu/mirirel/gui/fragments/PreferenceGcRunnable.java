/*
 * Same as FragmentGcRunnable, for preference fragments: a 1.2 s wait, then a garbage-collection
 * request even if interrupted.
 */
package eu.mirirel.gui.fragments;

final class PreferenceGcRunnable implements Runnable {

	final BasePreferenceFragment fragment;

	PreferenceGcRunnable(final BasePreferenceFragment i_fragment) {
		fragment = i_fragment;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(1200);
		} catch (InterruptedException e) {

		}

		System.gc();
	}

}
