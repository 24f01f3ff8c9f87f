package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.database.AbstractMeasurer;

/**
 * Repository for upload tests, named "Upload" to match the ParseClassName of UploadTest.
 */
public class UploadTestFactory
  extends AbstractMeasurer
{
  @Override
  protected String getName()
  {
    return "Upload";
  }
  
  @Override
  protected Class getType()
  {
    return UploadTest.class;
  }
}
