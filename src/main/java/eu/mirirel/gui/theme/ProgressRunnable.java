/*
 * Applies a ProgressTracker's progress to its bar and percent text; it reads progress when run,
 * not when posted, so the latest value shows.
 */
package eu.mirirel.gui.theme;

final class ProgressRunnable implements Runnable {

	final ProgressTracker tracker;
	
	ProgressRunnable(ProgressTracker t) {
		this.tracker = t;
	}
	
	@Override
	public final void run() {
		if (tracker.progressBar != null) {
			tracker.progressBar.setProgress(tracker.progress);
		}
		if (tracker.progressText != null) {
			tracker.percent = (int) (((double)tracker.progress/tracker.max)*100);
			tracker.progressText.setText(String.valueOf(tracker.percent) + "%");
		}
	}
}
