/*
 * Persisted upload test settings (Parse class "Upload") that add a post length to
 * TransferSettings. createMeasurement asks the target for a fresh TransferMeasurement. writeTo,
 * reached from both saveTo and onResultCompleted, fills that measurement with the base settings,
 * the target's transfer address, the chunk and the post length.
 */
package pl.rendator.rfcore.measure;

import com.parse.ParseClassName;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.model.IntegerField;
import pl.rendator.rfcore.runner.Measurement;
import pl.rendator.rfcore.runner.NetworkMeasurement;
import pl.rendator.rfcore.runner.TransferMeasurement;
import pl.rendator.rfcore.state.Stateful;

@ParseClassName("Upload")
public class UploadTest
  extends TransferSettings
{
  private IntegerField postLength = new IntegerField(this, "postLength");
  
  public static UploadTestStore newStore()
  {
    return new UploadTestStore();
  }
  
  /**
   * The speed value is stored as the post length, so getPostLength returns whatever setSpeed last
   * wrote; TemplateBuilder relies on this round trip.
   */
  public void setSpeed(Integer value)
  {
    postLength.setValue(value);
  }
  
  @Override
  public InternalTestType getTestType()
  {
    return InternalTestType.UPLOAD;
  }
  
  @Override
  public Measurement createMeasurement()
  {
    return newUploadRequest();
  }
  
  @Override
  public void writeTo(TransferMeasurement test)
  {
    super.writeTo(test);
    test.setAddress(getTarget().getTransferAddress());
    test.prepare();
    test.setChunk(getChunk());
    test.setPostLength(getPostLength());
  }
  
  public int getPostLength()
  {
    // If the field holds no value, unboxing here throws NullPointerException.
    return ((Integer)postLength.getValue()).intValue();
  }
  
  public TransferMeasurement newUploadRequest()
  {
    return getTarget().createTransferMeasurement();
  }
  
  @Override
  public void saveTo(NetworkMeasurement output)
  {
    // The output must be a TransferMeasurement, or the cast throws ClassCastException.
    writeTo((TransferMeasurement)output);
  }
  
  @Override
  public void onResultCompleted(Measurement result)
  {
    // Completion writes the same settings as saving; the result must be a TransferMeasurement.
    writeTo((TransferMeasurement)result);
  }
  
  @Override
  public Stateful getRepository(AppState state)
  {
    // This store is the same one TemplateBuilder reads to reuse the previous upload settings.
    return state.getUploadTests();
  }
}
