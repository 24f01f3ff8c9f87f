package pl.rendator.rfcore.service;

import android.util.Log;

import com.flow.state.machine.handler.StateHandler;

/**
 * Posts collectRunnable after 10000 ms (10 s); posting again before the canceller runs queues a
 * second run.
 */
class AccuracyChangeScheduler implements StateHandler {
	final GsmService service;

	AccuracyChangeScheduler(GsmService target) {
		this.service = target;
	}

	@Override
	public void call() {
		Log.d(GsmService.TAG,
				"Sccuracy mode change schedule: "
						+ this.service.stateMachine.getState());
		this.service.collectHandler.postDelayed(this.service.collectRunnable,
				10000L);
	}
}
