/*
 * Fires DONE_MODE_TIMER on the service's state machine when run, so a delayed post can deliver the
 * event later.
 */
package pl.rendator.rfcore.service;

class ModeTimerRunnable implements Runnable {
	final GsmService service;

	ModeTimerRunnable(GsmService target) {
		this.service = target;
	}

	@Override
	public void run() {
		this.service.stateMachine.fire(StateEvent.DONE_MODE_TIMER);
	}
}
