/*
 * Watches location state changes and fires PERMISSION_ERROR on the service's state machine only
 * for WAITING_FOR_PERMISSION; every other state is ignored.
 */
package pl.rendator.rfcore.service;

import pl.rendator.rfcore.location.LocationState;
import pl.rendator.rfcore.location.StateListener;

class ServiceStateListener implements StateListener {
	final GsmService service;

	ServiceStateListener(GsmService service) {
		this.service = service;
	}

	@Override
	public void onStateChanged(LocationState to) {
		if (to == LocationState.WAITING_FOR_PERMISSION)
			service.stateMachine.fire(StateEvent.PERMISSION_ERROR);
	}
}
