/*
 * Test lifecycle states, each mapped to its stored integer code.
 */
package pl.rendator.rfcore.measure;

public enum TestState {
	UNKNOWN(0),  NEW(1), STARTED(2) , FINISHED(3);

	private int code;

	TestState(int code) {

		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
