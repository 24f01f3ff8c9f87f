package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.runner.TestExecutor;
import pl.rendator.rfcore.task.TaskWrapper;

public class ResultForwarder extends TaskWrapper<TestResult> implements TestExecutor {

	public ResultForwarder(TestExecutor listener) {
		super(listener);
	}

	/**
	 * Passes the result unchanged to the wrapped delegate. The delegate must be a TestExecutor or
	 * the cast fails.
	 */
	@Override
	public void execute(TestResult aggregate) {
		((TestExecutor)getDelegate()).execute(aggregate);
	}
}
