/*
 * A state-machine action that just delegates to the service's cancelIdleTimeout.
 */
package pl.rendator.rfcore.service;

import com.github.oxo42.stateless4j.delegates.Action;

class IdleTimeoutCanceller implements Action {
	final GsmService service;

	IdleTimeoutCanceller(GsmService target) {
		this.service = target;
	}

	@Override
	public void doIt() {
		this.service.cancelIdleTimeout();
	}
}
