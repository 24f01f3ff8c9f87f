package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.state.BaseStatus;

/**
 * Holds the latest warm-up result; status is 1 when one is stored, 0 otherwise.
 */
final class WarmUpTestStore
  extends BaseStatus
{
  public void addTest(WarmUp test)
  {
    setValue(test);
    updateStatus();
  }
  
  @Override
  public void setState(Object event)
  {
    // Anything other than a WarmUp throws ClassCastException.
    addTest((WarmUp)event);
  }
  
  @Override
  public void refresh() {}
  
  @Override
  public void updateStatus()
  {
    status = (getValue() == null ? 0 : 1);
  }
  
  @Override
  public int measure()
  {
    return 0;
  }
}
