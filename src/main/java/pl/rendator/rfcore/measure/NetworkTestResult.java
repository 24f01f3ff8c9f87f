/*
 * Adds a test target and server name to the common test record and copies the target between the
 * record and a NetworkMeasurement. Reading goes through updateFromResult, which casts to
 * NetworkMeasurement and calls loadFrom. Writing goes through onResultCompleted and saveTo.
 * Setting a target also copies its name into serverName and drops the cached measurement.
 */
package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.model.AclField;
import pl.rendator.rfcore.model.StringProperty;
import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.runner.Measurement;
import pl.rendator.rfcore.runner.NetworkMeasurement;

public abstract class NetworkTestResult extends TestResult implements TargetAware {
	public static final String TAG3 = "e";

	/**
	 * Nazwa serwera, ustawiana razem z celem testu.
	 */
	private StringProperty serverName = new StringProperty(this, "serverName");

	/**
	 * Cel testu.
	 */
	private AclField target = new AclField(this, "target");

	protected void loadFrom(NetworkMeasurement result) {
		super.updateFromResult(result);
		String targetIp = result.getTargetIp();
		// Only a non-empty IP overwrites the target's IP; null or "" keeps the stored one.
		if (targetIp != null && !targetIp.isEmpty()) {
			getTarget().setIp(targetIp);
		}
	}

	@Override
	protected void updateFromResult(Measurement result) {
		loadFrom((NetworkMeasurement)result);
	}

	@Override
	public void setTarget(Target target) {
		// The old target is compared by reference below, so an equal but distinct Target object
		// still clears the cache.
		Target oldTarget = (Target) this.target.getValue();
		this.target.setValue(target);
		this.serverName.setValue(((Target) this.target.getValue()).getName());

		// zmiana celu unieważnia zapamiętany wynik
		if (oldTarget != target) {
			clearMeasurement();
		}
	}

	/**
	 * Cel testu zawierający informacje nt. używanego serwera.
	 * @return
	 */
	public Target getTarget() {
		return (Target) target.getValue();
	}

	protected void saveTo(NetworkMeasurement result) {
		super.onResultCompleted(result);
		// Runs after the base step, so the target's serialized properties are added last.
		result.setTargetProperties(getTarget().serializeProperties());
	}

	@Override
	protected void onResultCompleted(Measurement result) {
		saveTo((NetworkMeasurement)result);
	}
}
