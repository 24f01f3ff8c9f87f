/*
 * Receives triggers the service's state machine cannot handle in its current state and logs a
 * warning naming both, instead of failing.
 */
package pl.rendator.rfcore.service;

import android.util.Log;

import com.github.oxo42.stateless4j.delegates.Action2;

class ServiceStateLogger implements Action2<RunState, StateEvent> {
	final GsmService service;

	ServiceStateLogger(GsmService service) {
		this.service = service;
	}

	@Override
	public void doIt(RunState s, StateEvent ev) {
		logUnsupportedTrigger(s, ev);
	}

	public void logUnsupportedTrigger(RunState state, StateEvent event) {
		Log.w(GsmService.TAG, "State " + state + " does not support trigger " + event);
	}
}
