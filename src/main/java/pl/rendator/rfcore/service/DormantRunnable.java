/*
 * Fires DORMANT_ON on the service's state machine when run, so a Handler post can deliver the
 * event later.
 */
package pl.rendator.rfcore.service;

class DormantRunnable implements Runnable {
	final GsmService service;

	DormantRunnable(GsmService target) {
		this.service = target;
	}

	@Override
	public void run() {
		this.service.stateMachine.fire(StateEvent.DORMANT_ON);
	}
}
