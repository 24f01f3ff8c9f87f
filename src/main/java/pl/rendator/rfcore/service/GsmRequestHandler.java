/*
 * Adapts ResultForwarder so that each start request is cast to TestResult and forwarded with its
 * listener wrapped in a TestStateListener bound to this handler.
 */
package pl.rendator.rfcore.service;

import pl.rendator.rfcore.measure.ResultForwarder;
import pl.rendator.rfcore.measure.TestResult;
import pl.rendator.rfcore.runner.TestExecutor;
import pl.rendator.rfcore.task.TaskListener;

class GsmRequestHandler extends ResultForwarder {
	final GsmService service;

	GsmRequestHandler(GsmService target, TestExecutor parent) {
		super(parent);
		this.service = target;
	}

	@Override
	public boolean start(Object result, TaskListener listener) {
		// The cast throws ClassCastException if result is not a TestResult.
		return handleRequest((TestResult) result, listener);
	}

	public boolean handleRequest(TestResult parameters, TaskListener listener) {
		return super.start(parameters, new TestStateListener(this, listener));
	}
}
