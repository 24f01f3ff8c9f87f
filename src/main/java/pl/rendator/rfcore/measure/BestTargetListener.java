/*
 * Copies the outcome of a BestTargetTest into a shared LocationAwareTest state, then passes the
 * chosen target to a delegate listener.
 */
package pl.rendator.rfcore.measure;

import android.util.Log;

import pl.rendator.rfcore.location.LocationFix;
import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.task.TaskEvent;
import pl.rendator.rfcore.task.TaskListener;

class BestTargetListener
  implements TaskListener
{
  final LocationAwareTest state;
  final LocationFix location;
  final TaskListener delegate;
  
  BestTargetListener(LocationAwareTest state, LocationFix location, TaskListener listener)
  {
    this.state = state;
    this.location = location;
    this.delegate = listener;
  }
  
  @Override
  public void onEvent(TaskEvent event, Object task)
  {
    // The task must be a BestTargetTest, or the cast throws ClassCastException.
    onTestDone(event, (BestTargetTest)task);
  }
  
  /**
   * Only DONE changes state. Targets and this listener's location are kept only if targets were
   * found. A best target is taken only when results exist too; otherwise the default target
   * applies and lastTime is reset to 0.
   */
  public void onTestDone(TaskEvent event, BestTargetTest task)
  {
    if (event == TaskEvent.DONE)
    {
      Target bestFound = task.getBestTarget();
      state.enabled = true;
      if (task.hasTargets())
      {
        state.targetList = task.getTargets();
        state.hasLocation = true;
        state.lastLocation = this.location;
      }
      if ((bestFound != null) && (task.hasResults()))
      {
        state.currentTarget = bestFound;
        state.lastTime = System.currentTimeMillis();
        Log.i(LocationAwareTest.TAG, String.format("Best target found: %s", new Object[] { bestFound.getName() }));
      }
      else
      {
        state.currentTarget = Target.defaultTarget;
        state.lastTime = 0L;
        Log.i(LocationAwareTest.TAG, "Best target unknown using default");
      }
    }
    // Runs for every event, so events other than DONE forward whatever target an earlier call
    // left.
    delegate.onEvent(event, state.currentTarget);
  }
}
