package eu.mirirel.gui.logs;

import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;

import eu.mirirel.executor.TaskExecutor;

/**
 * Drives one log panel: it loads entries in the background, then shows either the grouped list or
 * a hint that there are no logs.
 */
public final class LogPanelController {
	// android context
	Context context;

	String targetName;
	String logSource;
	FloatingGroupExpandableListView listView;
	LogExpandableAdapter adapter;
	TextView hintView;
	boolean listShown;
	Handler handler;
	ProgressBar progressBar;

	public LogPanelController(final Context context, final String targetName, final String logSource, final FloatingGroupExpandableListView listView,
			final ProgressBar progressBar, final TextView hintView) {
		listShown = false;
		destroyed = false;
		this.context = context;
		this.targetName = targetName;
		this.logSource = logSource;
		this.listView = listView;
		this.hintView = hintView;
		// Bound to the Looper of the constructing thread, so construct this on the UI thread.
		// ShowLogsTask runs there.
		handler = new Handler();
		this.progressBar = progressBar;
	}

	public final void collapseAll() {
		// listShown is set only after the list is revealed, which happens only when an adapter
		// exists.
		if (listShown && !destroyed) {
			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				listView.collapseGroup(i);
			}
		}
	}

	public final void expandAll() {
		if (listShown && !destroyed) {
			int groupCount = adapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				listView.expandGroup(i);
			}
		}
	}

	/**
	 * indicate that the panel has been destroyed
	 */
	boolean destroyed;

	public final void loadLogsAsync() {
		if (!destroyed) {
			// Each call starts a new load.
			TaskExecutor.getInstance().execute(new LoadLogsTask(LogPanelController.this));
		}
	}

	/**
	 * notification from the main UI component that the panel instance has been
	 * destroyed be careful to not use this object anymore after this methods
	 * has been fired
	 */
	public final void destroy() {
		// Set first. Pending tasks check it before touching the fields nulled below.
		destroyed = true;
		// release resources
		if (adapter != null) {
			adapter.release();
		}
		adapter = null;
		context = null;
		logSource = null;
		listView = null;
		handler = null;
		progressBar = null;
		hintView = null;
	}

}
