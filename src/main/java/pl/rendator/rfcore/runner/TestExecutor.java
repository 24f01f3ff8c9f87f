package pl.rendator.rfcore.runner;

import pl.rendator.rfcore.measure.TestResult;
import pl.rendator.rfcore.task.Task;

/**
 * Runs tests: start() runs one in the background (Task), execute() runs one to its end on the
 * calling thread, as the parts of a composite test are.
 */
public interface TestExecutor extends Task {

    void execute(TestResult test);
}
