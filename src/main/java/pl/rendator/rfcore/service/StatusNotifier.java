package pl.rendator.rfcore.service;

import com.flow.state.machine.handler.StateHandler;

import pl.rendator.AppResourceIds;

/**
 * State handler that shows the permission error notification.
 */
class StatusNotifier implements StateHandler {
	final GsmService service;

	StatusNotifier(GsmService target) {
		this.service = target;
	}

	@Override
	public void call() {
		service.showNotification(AppResourceIds.gsmServicePermissionErrorRes);
	}
}
