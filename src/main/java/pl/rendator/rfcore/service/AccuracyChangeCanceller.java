/*
 * A state-machine action that logs the current run state, then removes any pending collectRunnable
 * from collectHandler, undoing the delayed post made by AccuracyChangeScheduler.
 */
package pl.rendator.rfcore.service;

import android.util.Log;

import com.github.oxo42.stateless4j.delegates.Action;

class AccuracyChangeCanceller implements Action {
	final GsmService service;

	AccuracyChangeCanceller(GsmService target) {
		this.service = target;
	}

	@Override
	public void doIt() {
		Log.d(GsmService.TAG,
				"Accuracy mode change cancel: "
						+ this.service.stateMachine.getState());
		this.service.collectHandler.removeCallbacks(this.service.collectRunnable);
	}
}
