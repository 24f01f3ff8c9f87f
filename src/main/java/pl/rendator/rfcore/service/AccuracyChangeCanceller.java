package pl.rendator.rfcore.service;

import android.util.Log;

import com.flow.state.machine.handler.StateHandler;

/**
 * Removes any pending collectRunnable post scheduled by AccuracyChangeScheduler.
 */
class AccuracyChangeCanceller implements StateHandler {
	final GsmService service;

	AccuracyChangeCanceller(GsmService target) {
		this.service = target;
	}

	@Override
	public void call() {
		Log.d(GsmService.TAG,
				"Accuracy mode change cancel: "
						+ this.service.stateMachine.getState());
		this.service.collectHandler.removeCallbacks(this.service.collectRunnable);
	}
}
