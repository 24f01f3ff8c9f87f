package pl.rendator.rfcore.measure;

import pl.rendator.rfcore.database.PinnedRecordStore;

/**
 * Repository for upload tests, named "Upload" to match the ParseClassName of UploadTest.
 */
public class UploadTestStore
  extends PinnedRecordStore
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
