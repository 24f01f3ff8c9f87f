/*
 * Gives the stateless4j state machine a run priority from service flags, checked in a fixed order:
 * UI visible, then muted, then Wi-Fi. A visible UI therefore yields HIGH_UI even when muted.
 */
package pl.rendator.rfcore.service;

import com.github.oxo42.stateless4j.delegates.Func;

class PriorityProvider implements Func<RunState> {
	final GsmService service;

	PriorityProvider(GsmService service) {
		this.service = service;
	}

	@Override
	public RunState call() {
		return getPriority();
	}

	public RunState getPriority() {
		if (service.uiVisible)
			return RunState.HIGH_UI;
		if (service.muted)
			return RunState.HIGH_FORCED;
		return service.wifiEnabled ? RunState.HIGH: RunState.LOW;
	}
}
