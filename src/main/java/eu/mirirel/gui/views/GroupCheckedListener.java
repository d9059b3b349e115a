package eu.mirirel.gui.views;

import eu.mirirel.codec.Logger;

final class GroupCheckedListener implements RadioCheckedListener {
	
	final RadioGroupController group;
	
	GroupCheckedListener (RadioGroupController c) {
		group = c;
	}
	
	/**
	 * Unchecked events are ignored. Only a newly checked button or a re-clicked checked button
	 * acts.
	 */
	@Override
	public final void onRadioCheckedChanged(CustomRadioButton crb, boolean isChecked) {
		Logger.info(RadioGroupController.TAG, "wrapped onCheckedChanged Called. isChecked: ["+isChecked+"], actualId: ["+crb.getId()+"], lastId: ["+group.checkedId+"]");
		// Push state change to all other children
		if (isChecked && crb.getId() != group.checkedId) {
			Logger.info(RadioGroupController.TAG, "onCheckedChanged [wrapped] - now disable other boxes");
			// set last clicked ID
			group.checkedId = crb.getId();
			// Disable all other children
			for (int i=0; i < group.buttons.size(); i++) {
				CustomRadioButton child = (CustomRadioButton) group.buttons.get(i);
				if (child == null)
					continue;
				if (child.getId() != crb.getId()) {
					// do it sneaky so that onCheckedChange Listeners will not
					// continuosly trigger our onCheckedChange listener
					child.disableNotify();
					child.setChecked(false);
					child.enableNotify();
				}
			}
			// avoid reentrant activities within our listener
			if (group.dispatching == true)
				return;
			// now dispatch all listeners of other objects
			RadioCheckedListener listener = (RadioCheckedListener) group.listenerMap.get(group.checkedId);
			group.dispatching = true;
			if (listener != null)
				listener.onRadioCheckedChanged(crb, isChecked);
			group.dispatching = false;
		} else
		if (isChecked && crb.getId() == group.checkedId && crb.isAllowUncheck()) {
			// already checked button clicked again: dispatch to its stored listener
			RadioCheckedListener listener = (RadioCheckedListener) group.listenerMap.get(group.checkedId);
			group.dispatching = true;
			if (listener != null)
				listener.onRadioCheckedChanged(crb, isChecked);
			group.dispatching = false;
		}
	}
}
