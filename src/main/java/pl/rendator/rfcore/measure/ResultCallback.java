/*
 * Listener that, when the best-target test reports DONE with a Target, starts the waiting test on
 * that target through startTargeted. Any other event is dropped, and then neither the test nor its
 * listener is ever started.
 */
package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.task.TaskEvent;
import pl.rendator.rfcore.task.TaskListener;

class ResultCallback implements TaskListener {
    final LocationAwareTest outer;
    final TargetAware targetAware;
    final TestResult test;
    final TaskListener listener;

    ResultCallback(LocationAwareTest outer, TargetAware targetAware, TestResult test, TaskListener listener){
        this.outer = outer;
        this.targetAware = targetAware;
        this.test = test;
        this.listener = listener;
    }

    @Override
    public void onEvent(TaskEvent state, Object data) {
        // data must be a Target or null, or the cast throws.
        onDone(state, (Target) data);
    }

    public void onDone(TaskEvent event, Target data){
        if(event == TaskEvent.DONE) {
            outer.startTargeted(targetAware, data, test, listener);
        }
    }
}
