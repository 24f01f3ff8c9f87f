package pl.rendator.rfcore.service;

import android.util.Log;

import com.flow.state.machine.logging.FlowLogger;

/**
 * Sends state machine log lines to logcat at debug level; the id is ignored.
 */
class DebugLogger implements FlowLogger {
	final GsmService service;

	DebugLogger(GsmService target) {
		this.service = target;
	}

	@Override
	public void log(String id, String message) {
		Log.d(GsmService.TAG, message);
	}
}
