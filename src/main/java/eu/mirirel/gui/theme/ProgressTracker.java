/*
 * Shows an integer progress on a progress bar and as a whole-number percent text, where 3 of max 8
 * shows "37%". setProgress updates both views on the calling thread. postProgress stores the value
 * and posts a ProgressRunnable to the Handler, which applies it on that Handler's thread. release
 * drops the views and the Handler.
 */
package eu.mirirel.gui.theme;

import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressTracker {
	
	ProgressBar progressBar;
	TextView progressText;
	/**
	 * new Handler() binds to the constructing thread's Looper, so posted updates run on that
	 * thread.
	 */
	private Handler handler = new Handler();
	int progress = 0;
	int max = 0;
	int percent;
	
	public ProgressTracker(ProgressBar pb, TextView tv) {
		progressBar = pb;
		progressText = tv;
		progressBar.setProgress(progress);
	}
	
	public final void release() {
		handler = null;
		progressBar = null;
		progressText = null;
	}
	
	public final void setMax(int m) {
		if (progressBar != null) { progressBar.setMax(m); }
		max = m;
	}
	
	public final void postProgress(int p) {
		progress = p;
		handler.post(new ProgressRunnable(this));
	}
	
	public final void setProgress(int p) {
		progress = p;
		if (progressBar != null) { progressBar.setProgress(progress); }
		
		if (progressText != null) {
			percent = (int) (((double)progress/max)*100);
			progressText.setText(String.valueOf(percent) + "%");
		}
	}
}
