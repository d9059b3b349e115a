package eu.mirirel.gui.logs;

import eu.mirirel.app.service.ServiceBridge;

import java.util.List;

final class LoadLogsTask implements Runnable {

	final LogPanelController controller;

	@Override
	public final void run() {
		// check if it has been destroyed
		if (controller.destroyed) {
			return;
		}

		// load list of all logs
		List list = ServiceBridge.loadSettingsList(controller.context, controller.logSource);
		// A failed load (null) or an empty result leaves the adapter null, which stops the progress
		// bar and leads to the no-logs hint.
		if (list != null && list.size() > 0) {
			controller.adapter = new LogExpandableAdapter(controller.context, LogExpandableAdapter.groupByMethod(list));
		}
		controller.handler.post(new ShowLogsTask(LoadLogsTask.this));

	}

	LoadLogsTask(final LogPanelController controller) {
		this.controller = controller;
	}
}
