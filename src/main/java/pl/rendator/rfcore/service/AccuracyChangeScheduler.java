/*
 * A state-machine action that logs the current run state and posts collectRunnable on
 * collectHandler to run after 10000 ms, ten seconds; AccuracyChangeCanceller removes that post
 * again.
 */
package pl.rendator.rfcore.service;

import android.util.Log;

import com.github.oxo42.stateless4j.delegates.Action;

class AccuracyChangeScheduler implements Action {
	final GsmService service;

	AccuracyChangeScheduler(GsmService target) {
		this.service = target;
	}

	@Override
	public void doIt() {
		Log.d(GsmService.TAG,
				"Sccuracy mode change schedule: "
						+ this.service.stateMachine.getState());
		this.service.collectHandler.postDelayed(this.service.collectRunnable,
				10000L);
	}
}
