/*
 * Keeps a map per view id from a class name to one scroll listener. It makes a single
 * ScrollDispatcher the view's scroll listener so that every stored listener receives the events.
 * One shared instance is reached through getInstance.
 */
package eu.mirirel.gui.listeners;

import android.util.SparseArray;
import android.widget.AbsListView;

import java.util.HashMap;
import java.util.Map;

public class ScrollListenerRegistry {
	private static final String TAG = ScrollListenerRegistry.class.getSimpleName();

	/**
	 * Singleton instance.
	 */
	private static final ScrollListenerRegistry INSTANCE = new ScrollListenerRegistry();

	/**
	 * Maps getId of a view to its listener map; views with the same id share one map.
	 */
	final SparseArray listenersByViewId;

	private ScrollListenerRegistry() {
		listenersByViewId = new SparseArray();
	}

	/**
	 * Get singleton instance.
	 * 
	 * @return singleton instance
	 */
	public static ScrollListenerRegistry getInstance() {
		return INSTANCE;
	}

	public final void addListener(final AbsListView view, final Class clazz, final AbsListView.OnScrollListener listener) {
		Map map = (Map) listenersByViewId.get(view.getId());
		if (map == null) {
			map = new HashMap<String, AbsListView.OnScrollListener>();
		}
		// A dispatcher is set only when the map has no listeners yet, including after
		// removeListener emptied it and cleared the view's listener.
		if (map.isEmpty()) {
			view.setOnScrollListener(new ScrollDispatcher(this));
		}

		// A second add with the same class replaces that class's earlier listener for the view.
		map.put(clazz.getName(), listener);
		// Writes the map back under the view id, so a newly created map becomes visible to the
		// dispatcher.
		listenersByViewId.append(view.getId(), map);
	}

	public final void removeListener(final AbsListView view, final Class clazz) {
		if (view != null && clazz != null) {
			Map map = (Map) listenersByViewId.get(view.getId());
			if (map != null) {
				map.remove(clazz.getName());

				// Once the last listener is gone the view stops calling the dispatcher; the empty
				// map stays in the array.
				if (map.isEmpty()) {
					view.setOnScrollListener(null);
				}
			}
		}
	}

	public final void clearAll() {
		for (int i = 0; i < listenersByViewId.size(); i++) {
			((Map) listenersByViewId.valueAt(i)).clear();
		}
		listenersByViewId.clear();
	}
}
