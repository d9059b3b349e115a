/*
 * Fans out one AbsListView's scroll callbacks to every listener that ScrollListenerRegistry holds
 * for that view's id. The registry installs an instance as the view's own scroll listener. The
 * dispatcher reads the registry's map again on every event, so listeners added or removed later
 * take effect without installing a new dispatcher.
 */
package eu.mirirel.gui.listeners;

import android.widget.AbsListView;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

final class ScrollDispatcher implements AbsListView.OnScrollListener {

	final ScrollListenerRegistry owner;

	/**
	 * Forwards the scroll event to all listeners registered for the view
	 */
	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		// A view whose id has no map gets nothing forwarded. Listeners run in the map's iteration
		// order, which for the registry's HashMap is not the order they were added.
		Map map = (Map) owner.listenersByViewId.get(view.getId());
		if (map != null) {
			Collection values = map.values();
			if (values != null) {
				for (final Iterator iter = values.iterator(); iter.hasNext();) {
					((AbsListView.OnScrollListener) iter.next()).onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		}
	}

	/**
	 * Forwards the scroll state change to all listeners registered for the view
	 */
	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		Map map = (Map) owner.listenersByViewId.get(view.getId());
		if (map != null) {
			Collection values = map.values();
			if (values != null) {
				for (final Iterator iter = values.iterator(); iter.hasNext();) {
					((AbsListView.OnScrollListener) iter.next()).onScrollStateChanged(view, scrollState);
				}
			}
		}
	}

	ScrollDispatcher(final ScrollListenerRegistry owner) {
		this.owner = owner;
	}
}
