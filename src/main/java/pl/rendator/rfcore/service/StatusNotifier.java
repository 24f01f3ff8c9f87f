/*
 * A state-machine action that shows the service notification using the
 * gsmServicePermissionErrorRes resource.
 */
package pl.rendator.rfcore.service;

import com.github.oxo42.stateless4j.delegates.Action;

import pl.rendator.AppResourceIds;

class StatusNotifier implements Action {
	final GsmService service;

	StatusNotifier(GsmService target) {
		this.service = target;
	}

	@Override
	public void doIt() {
		service.showNotification(AppResourceIds.gsmServicePermissionErrorRes);
	}
}
