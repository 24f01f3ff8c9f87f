package pl.rendator.rfcore.measure;

import com.parse.ParseClassName;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.runner.Measurement;
import pl.rendator.rfcore.state.Stateful;

/**
 * Result record for the warm-up step; it reports isWarmUp true and its task only downloads a small
 * amount.
 */
@ParseClassName("WarmUp")
public class WarmUp
  extends TestResult
{
  private boolean completed;
  
  public WarmUp()
  {
    completed = false;
  }
  
  public static Stateful newStore()
  {
    return new WarmUpTestStore();
  }
  
  @Override
  public InternalTestType getTestType()
  {
    return InternalTestType.WARM_UP;
  }
  
  @Override
  public Measurement createMeasurement()
  {
    // Each call makes a new task bound to this result.
    return new WarmUpTask(this);
  }
  
  @Override
  public boolean isWarmUp()
  {
    return true;
  }
  
  @Override
  public Stateful getRepository(AppState appState)
  {
    return appState.getWarmUps();
  }
}
