package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.service.TestListener;
import pl.rendator.rfcore.task.TaskWrapper;

public class ResultForwarder extends TaskWrapper<TestResult> implements TestListener<TestResult> {

	public ResultForwarder(TestListener<TestResult> listener) {
		super(listener);
	}

	/**
	 * Passes the result unchanged to the wrapped delegate. The delegate must be a TestListener or
	 * the cast fails.
	 */
	@Override
	public void onTestFinished(TestResult aggregate) {
		((TestListener<TestResult>)getDelegate()).onTestFinished(aggregate);
	}
}
