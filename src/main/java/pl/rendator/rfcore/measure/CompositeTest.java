/*
 * Runs a list of child tests one after another as a single test stored as Parse class "Composite".
 * onResultCompleted prepares every child, passing on the target to target-aware ones, linking each
 * back to this composite with its position and initializing it; CompositeTestRunner then executes
 * them in order through the executor. updateFromResult sets an error from the first child that did
 * not succeed. currentIndex and currentTest are written by the runner and read for progress.
 */
package pl.rendator.rfcore.measure;

import java.util.List;

import com.parse.ParseClassName;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.runner.Measurement;
import pl.rendator.rfcore.runner.TestExecutor;
import pl.rendator.rfcore.state.Stateful;

@ParseClassName("Composite")
public class CompositeTest extends TestResult implements TargetAware {

    @Override
    public void setTarget(Target target) {
        this.target = target;
    }

    List<TestResult> tests;
    TestExecutor executor;
    /**
     * -1 and null mean no child is running; the runner sets both during runTests and restores them
     * afterwards.
     */
    int currentIndex = -1;
    TestResult currentTest = null;

    static public CompositeTestStore newStore() {
        return new CompositeTestStore();
    }

    public List<TestResult> getTests() {
        return tests;
    }

    public CompositeTestRunner newRunner() {
        return new CompositeTestRunner(this);
    }

    @Override
    public InternalTestType getTestType() {
        return InternalTestType.COMPOSITE;
    }

    @Override
    public Measurement createMeasurement() {
        return newRunner();
    }

    public void setTests(List<TestResult> tests){
        this.tests = tests;
    }

    @Override
    public void updateFromResult(Measurement result) {
        applyResult((CompositeTestRunner) result);
    }

    public void setExecutor(TestExecutor executor){
        this.executor = executor;
    }

    /**
     * Copied to the children in attachResult, so setTarget must be called before onResultCompleted
     * for the children to receive it.
     */
    private Target target;

    public void attachResult(CompositeTestRunner result) {
        super.onResultCompleted(result);
        int index = 0;
        for(TestResult testResult : getTests()){
            if(testResult instanceof  TargetAware){
                ((TargetAware) testResult).setTarget(target);
            }
            testResult.setComposite(this);
            // Order numbers start at 0 and follow the list position.
            testResult.setCompositeOrder(index);
            testResult.initialize();
            ++index;
        }
    }

    @Override
    public void onResultCompleted(Measurement result) {
        attachResult((CompositeTestRunner) result);
    }

    public void applyResult(CompositeTestRunner result) {
        super.updateFromResult(result);

        List<TestResult> tests = getTests();
        // Null entries are skipped; example: children [passed, failed, failed] produce "Failed 1:
        // " plus child 1's error message, and the scan stops there.
        for (int ii = 0, ee = tests.size(); ii < ee; ++ii){
            final TestResult test = tests.get(ii);
            if(test == null){
                continue;
            }

            boolean done = test.isSuccess();
            if(!done){
                setError("Failed " + ii + ": " + test.getErrorMessage());
                break;
            }
        }
    }

    @Override
    public Stateful getRepository(AppState state) {
        return state.getCompositeTests();
    }
}
