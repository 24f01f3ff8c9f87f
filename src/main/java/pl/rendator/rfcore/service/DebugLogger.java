/*
 * Implements the stateless4j Trace hook so that every fired StateEvent and every resulting
 * RunState transition is written to the debug log under GsmService.TAG.
 */
package pl.rendator.rfcore.service;

import android.util.Log;

import com.github.oxo42.stateless4j.delegates.Trace;

class DebugLogger implements Trace<RunState, StateEvent> {
	final GsmService service;

	DebugLogger(GsmService target) {
		this.service = target;
	}

	@Override
	public void trigger(StateEvent trigger) {
		log("trigger", "Firing " + trigger);
	}

	@Override
	public void transition(StateEvent trigger, RunState source, RunState destination) {
		log("transition", source + " -> " + destination + " on " + trigger);
	}

	/**
	 * The id argument is ignored; only the message is logged.
	 */
	public void log(String id, String message) {
		Log.d(GsmService.TAG, message);
	}
}
