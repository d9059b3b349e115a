package eu.mirirel.gui.listeners;

import android.view.MotionEvent;
import android.view.View;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Fans one touch event out to the listeners registered for the view.
 */
final class TouchDispatcher implements View.OnTouchListener {
	final TouchListenerRegistry owner;

	TouchDispatcher(final TouchListenerRegistry owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// Stays true until a listener returns true. Only then is the pull-to-refresh listener skipped.
		boolean handled = true;
		Map map = (Map) owner.listenersByViewId.get(view.getId());
		if (map != null) {
			Collection values = map.values();
			if (values != null) {
				View.OnTouchListener pullToRefreshListener = null;
				for (Iterator iterator = values.iterator(); iterator.hasNext();) {
					View.OnTouchListener listener = (View.OnTouchListener) iterator.next();
					// With several PullToRefreshAttacher instances, only the last one met is kept.
					if (listener instanceof PullToRefreshAttacher)
						pullToRefreshListener = listener;
					else if (listener.onTouch(view, event)) {
						handled = false;
						break;
					}
				}

				// the pull-to-refresh listener only gets the event if no other listener consumed it
				if (handled && pullToRefreshListener != null) {
					pullToRefreshListener.onTouch(view, event);
				}
			}
		}
		// Always false, whatever the listeners returned, so the view's own touch handling still
		// runs.
		return false;
	}
}
