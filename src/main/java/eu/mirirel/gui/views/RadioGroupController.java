/*
 * Groups CustomRadioButtons so that checking one unchecks the others. Each button's existing
 * listener is stored by view id and replaced by one shared GroupCheckedListener, which reads and
 * updates buttons, checkedId, listenerMap and dispatching.
 */
package eu.mirirel.gui.views;

import android.util.SparseArray;

import java.util.ArrayList;

public class RadioGroupController {

	static final String TAG = RadioGroupController.class.getSimpleName();
	
	ArrayList buttons;
	boolean dispatching;
	/**
	 * -1 means no button is recorded as checked.
	 */
	int checkedId = -1;
	private GroupCheckedListener listener;
	SparseArray listenerMap;
	
	public RadioGroupController(ArrayList theButtons) {
		buttons = theButtons;
		listener = new GroupCheckedListener(this);
		listenerMap = new SparseArray();
		attachToButtons(-1);
	}
	
	public final ArrayList getButtons() {
		return buttons;
	}
	
	/**
	 * Null entries are skipped, and buttons with the same id share one map slot, where the later
	 * listener wins. selectedId is only recorded; no button is checked here.
	 */
	public final void attachToButtons(int selectedId) {
		for (int i=0; i< buttons.size(); i++) {
			CustomRadioButton crb = (CustomRadioButton) buttons.get(i);
			if (crb == null)
				continue;
			RadioCheckedListener storedListener = crb.getListener();
			if (storedListener != null)
				listenerMap.put(crb.getId(), storedListener);
			crb.setListener(listener);
		}
		checkedId = selectedId;
	}
	
	public final void release() {
		// buttons is the list passed in, so clearing it also empties the caller's list. The buttons
		// let go of the group's listener first.
		if (buttons != null) {
			for (int i = 0; i < buttons.size(); i++) {
				if (buttons.get(i) != null) ((CustomRadioButton) buttons.get(i)).setListener(null);
			}
			buttons.clear();
		}
		buttons = null;
		listener = null;
		if (listenerMap != null) { listenerMap.clear(); }
		listenerMap = null;
	}
}
