package pl.rendator.rfcore.service;

import android.util.Log;

class ServiceStateLogger implements com.a.a.a.b.c_2 {
	final GsmService service;

	ServiceStateLogger(GsmService service) {
		this.service = service;
	}

	/**
	 * The casts hold only for machines typed with RunState and StateEvent, as in
	 * createStateMachine().
	 */
	@Override
	public void a(Object s, Object ev) {
		logUnsupportedTrigger((RunState) s, (StateEvent) ev);
	}

	public void logUnsupportedTrigger(RunState state, StateEvent event) {
		Log.w(GsmService.TAG, "State " + state + " does not support trigger " + event);
	}
}
