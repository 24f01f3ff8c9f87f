package pl.rendator.rfcore.service;

import com.flow.state.machine.handler.StateHandler;

/**
 * State handler that cancels the pending idle timeout.
 */
class Refresher implements StateHandler {
	final GsmService service;

	Refresher(GsmService target) {
		this.service = target;
	}

	@Override
	public void call() {
		this.service.cancelIdleTimeout();
	}
}
