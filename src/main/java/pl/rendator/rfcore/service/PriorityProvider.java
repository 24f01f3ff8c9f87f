package pl.rendator.rfcore.service;

import com.a.a.a.b.d;

class PriorityProvider implements d {
	final GsmService service;

	PriorityProvider(GsmService service) {
		this.service = service;
	}

	@Override
	public Object a() {
		return getPriority();
	}

	public RunState getPriority() {
		// Order matters: a visible UI wins over muted, and muted wins over the wifi flag.
		if (service.uiVisible)
			return RunState.HIGH_UI;
		if (service.muted)
			return RunState.HIGH_FORCED;
		return service.wifiEnabled ? RunState.HIGH: RunState.LOW;
	}
}
