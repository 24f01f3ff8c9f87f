package pl.rendator.rfcore.service;

import com.github.oxo42.stateless4j.delegates.Action;

import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.location.LocationPriority;

class MeasureStarter implements Action {
	final GsmService service;

	MeasureStarter(GsmService service) {
		this.service = service;
	}

	@Override
	public void doIt() {
		// Both tasks are created and location priority raised before the startup task runs;
		// startupTask is replaced on every call.
		CoreController.getInstance().setKeepAlive();
	    service.measureTask = service.createMeasureTask();
		service.autosaveTask = service.createAutosaveTask();
		service.positionTracker.setPriority(LocationPriority.HIGH);
		service.startupTask = new StartupTask(service);
		service.startupTask.execute();
	}
}
