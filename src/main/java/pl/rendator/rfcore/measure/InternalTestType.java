package pl.rendator.rfcore.measure;

public enum InternalTestType {
	UNKNOWN,
	LATENCY,
	DOWNLOAD(),
	UPLOAD,
	COMPOSITE,
	BEST_TARGET,
	WARM_UP;

	/**
	 * BEST_TARGET, WARM_UP and UNKNOWN are not network tests.
	 */
	public boolean isNetworkTest () {
		return this == LATENCY || this == DOWNLOAD || this == UPLOAD || this == COMPOSITE;
	}
}
