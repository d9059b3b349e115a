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
		// A null result posts nothing. An empty result leaves the adapter null, which leads to the
		// no-logs hint.
		if (list != null) {
			if (list.size() > 0) {
				controller.adapter = new LogExpandableAdapter(controller.context, LogExpandableAdapter.groupByMethod(list));
			}

			controller.handler.post(new ShowLogsTask(LoadLogsTask.this));
		}

	}

	LoadLogsTask(final LogPanelController controller) {
		this.controller = controller;
	}
}
