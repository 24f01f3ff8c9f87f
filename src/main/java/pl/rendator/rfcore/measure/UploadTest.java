package pl.rendator.rfcore.measure;

import com.parse.ParseClassName;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.model.IntegerField;
import pl.rendator.rfcore.runner.TestOutput;
import pl.rendator.rfcore.runner.TestTask;
import pl.rendator.rfcore.state.Stateful;

@ParseClassName("Upload")
public class UploadTest
  extends TransferSettings
{
  /**
   * Stored under the key "postLength"; setSpeed writes it and getPostLength reads it back.
   */
  private IntegerField postLength = new IntegerField(this, "postLength");
  
  public static UploadTestFactory createFactory()
  {
    return new UploadTestFactory();
  }
  
  public void setSpeed(Integer value)
  {
    postLength.setValue(value);
  }
  
  @Override
  public TestType2 getManufacturer()
  {
    return TestType2.UPLOAD;
  }
  
  @Override
  public TestTask getProduct()
  {
    return createSettings();
  }
  
  /**
   * prepare is called once the address is set; chunk and post length are applied only after it.
   */
  @Override
  public void writeTo(pl.rendator.rfcore.runner.UploadTest test)
  {
    super.writeTo(test);
    test.setAddress(getConfig().getAddress());
    test.prepare();
    test.setChunk(getChunk());
    test.setPostLength(getPostLength());
  }
  
  public int getPostLength()
  {
    // Unboxes the stored Integer, so a null value throws NullPointerException instead of giving 0.
    return ((Integer)postLength.getValue()).intValue();
  }
  
  public pl.rendator.rfcore.runner.UploadTest createSettings()
  {
    return getConfig().createUploadTest();
  }
  
  @Override
  public void saveTo(TestOutput output)
  {
    // The output must be the runner's UploadTest, or the cast throws ClassCastException.
    writeTo((pl.rendator.rfcore.runner.UploadTest)output);
  }
  
  @Override
  public void onResultCompleted(TestTask result)
  {
    // Completion writes the same settings as saving; the result must be the runner's UploadTest.
    writeTo((pl.rendator.rfcore.runner.UploadTest)result);
  }
  
  @Override
  public Stateful getRepository(AppState state)
  {
    return state.getUploadFactory();
  }
}
