/*
 * Does for touch events what the scroll registry does for scrolling: each view id maps to touch
 * listeners keyed by class name. The view itself gets a single TouchDispatcher that calls them.
 * One shared instance is reached through getInstance.
 */
package eu.mirirel.gui.listeners;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import eu.mirirel.codec.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements the observable pattern, one observable object and
 * optional multiple observers.
 */
public class TouchListenerRegistry {
	private static final String TAG = TouchListenerRegistry.class.getSimpleName();

	/**
	 * Singleton instance.
	 */
	private static final TouchListenerRegistry INSTANCE = new TouchListenerRegistry();

	/**
	 * Views are told apart only by getId, so two views with the same id share one listener map.
	 */
	final SparseArray listenersByViewId;

	private TouchListenerRegistry() {
		Logger.info(TAG, "MultipleOnTouchListener() - constructing");
		listenersByViewId = new SparseArray();
	}

	/**
	 * Get singleton instance.
	 * 
	 * @return singleton instance
	 */
	public static TouchListenerRegistry getInstance() {
		return INSTANCE;
	}

	public final void addListener(final View view, final Class clazz, final View.OnTouchListener listener) {
		Log.i(TAG, "Add touch listener for clazz: [" + clazz.getName() + "]");
		Map map = (Map) listenersByViewId.get(view.getId());
		if (map == null) {
			map = new HashMap();
		}
		// An empty or new map means the view has no dispatcher yet, so one is set. Later adds for
		// the same view reuse it.
		if (map.isEmpty()) {
			view.setOnTouchListener(new TouchDispatcher(this));
		}
		// Keyed by class name, so registering the same class again replaces its earlier listener.
		map.put(clazz.getName(), listener);
		listenersByViewId.append(view.getId(), map);
	}

	public final void removeListener(final View view, final Class clazz) {
		if (view != null && clazz != null) {
			Map map = (Map) listenersByViewId.get(view.getId());
			if (map != null) {
				map.remove(clazz.getName());

				// Clearing the view's touch listener after the last removal; the empty map stays,
				// and the next add installs a new dispatcher.
				if (map.isEmpty()) {
					view.setOnTouchListener(null);
				}
			}
		}
	}

	/**
	 * Empties every map and then the array; dispatchers already set on views then find no map and
	 * forward nothing.
	 */
	public final void clearAll() {
		for (int i = 0; i < listenersByViewId.size(); i++) {
			((Map) listenersByViewId.valueAt(i)).clear();
		}
		listenersByViewId.clear();
	}
}
