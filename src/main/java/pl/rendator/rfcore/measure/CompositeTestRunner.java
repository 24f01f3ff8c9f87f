/*
 * Executes the composite's children in list order through the composite's executor and reports
 * progress and completion from their measurements. While running it writes the composite's
 * currentIndex and currentTest, which getProgress reads, and resets them to -1 and null at the
 * end.
 */
package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.runner.CompositeMeasurement;
import pl.rendator.rfcore.runner.Measurement;

public class CompositeTestRunner extends CompositeMeasurement {

    final CompositeTest composite;
    private final String simpleName = CompositeTestRunner.class.getSimpleName();

    @Override
    public void cancel() {

    }

    public CompositeTestRunner(CompositeTest composite){
        this.composite = composite;
    }

    @Override
    public String getError() {
        return null;
    }

    @Override
    public boolean canRun() {
        // An empty child list means there is nothing to run.
        return !composite.tests.isEmpty();
    }

    @Override
    public void runTests() {
        markStarted();
        // The loop counter is the composite's own field so getProgress can see which child is
        // running.
        for(composite.currentIndex = 0; composite.currentIndex < composite.tests.size(); ++composite.currentIndex){
            final TestResult next = composite.tests.get(composite.currentIndex);

            composite.currentTest = next;
            composite.executor.execute(next);

        }
        composite.currentIndex = -1;
        composite.currentTest = null;
        markFinished();
    }

    @Override
    public String getSummary() {
        return "Composite test";
    }

    @Override
    public int getProgress() {
        if(composite.tests == null){
            return 0;
        }

        final int count = composite.tests.size();
        if(count <= 0 || composite.currentTest == null){
            return 0;
        }

        final Measurement result = composite.currentTest.getMeasurement();
        if(result==null){
            return 0;
        }

        // Each earlier child counts as 100; example: 4 children, child 2 running at 50 gives
        // (2*100 + 50) / 4 = 62 with integer division.
        return (composite.currentIndex * 100 + result.getProgress()) / count;

    }

    @Override
    public boolean isAllDone() {
        // Every child needs a successful measurement; an empty list counts as all done.
        for(TestResult test : composite.tests){
            final Measurement result = test.getMeasurement();
            if(result == null || !result.isSuccess()){
                return false;
            }
        }

        return true;
    }
}
