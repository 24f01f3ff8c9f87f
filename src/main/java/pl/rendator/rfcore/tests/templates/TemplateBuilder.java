/*
 * Builds a composite suite of latency, download and upload tests. Each test is created fresh
 * through ParseHelper and then configured. When reuse is enabled and the app state holds a
 * previous test of that kind, that test's settings are copied. Otherwise fixed defaults apply. The
 * parallel flag is true from construction and has no shown setter, so defaults use 4 transfer
 * threads rather than 1.
 */
package pl.rendator.rfcore.tests.templates;

import java.util.ArrayList;
import java.util.List;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.measure.CompositeTest;
import pl.rendator.rfcore.measure.DownloadTest;
import pl.rendator.rfcore.measure.DownloadTestStore;
import pl.rendator.rfcore.measure.LatencyTest;
import pl.rendator.rfcore.measure.UploadTest;
import pl.rendator.rfcore.measure.UploadTestStore;
import pl.rendator.rfcore.state.Stateful;
import pl.rendator.rfcore.sync.ParseHelper;

public class TemplateBuilder
{
  private boolean enabled;
  private boolean parallel;
  
  public TemplateBuilder(boolean reuseTests)
  {
    enabled = reuseTests;
    parallel = true;
  }
  
  /**
   * Byte limits are 102400 (100 × 1024) for preparation and 102400000 (100000 × 1024) for the main
   * transfer; the state argument is not read.
   */
  private DownloadTest applyDownloadDefaults(AppState state, DownloadTest test)
  {
    test.setThreadCount(Integer.valueOf(parallel ? 4 : 1));
    test.setPrepareMaxBytes(Integer.valueOf(102400));
    test.setPrepareMaxTime(Integer.valueOf(1000000));
    test.setTestMaxBytes(Integer.valueOf(102400000));
    test.setTestMaxTime(10000000);
    test.setChunk(Integer.valueOf(1000));
    test.setFile("/tests/download/100M");
    return test;
  }
  
  /**
   * Copies exactly the seven settings that applyDownloadDefaults sets, so both paths fill the same
   * fields. Only values move; the new test keeps its own identity.
   */
  private DownloadTest copyDownloadSettings(DownloadTest test, DownloadTest last)
  {
    test.setThreadCount(Integer.valueOf(last.getThreadCount()));
    test.setPrepareMaxBytes(Integer.valueOf(last.getPrepareMaxBytes()));
    test.setPrepareMaxTime(Integer.valueOf(last.getPrepareMaxTime()));
    test.setTestMaxBytes(Integer.valueOf(last.getTestMaxBytes()));
    test.setTestMaxTime(last.getTestMaxTime());
    test.setChunk(Integer.valueOf(last.getChunk()));
    test.setFile(last.getFile());
    return test;
  }
  
  /**
   * Latency tests have no thread count, so the parallel flag never affects them.
   */
  private LatencyTest applyLatencyDefaults(AppState state, LatencyTest test)
  {
    test.setCount(Integer.valueOf(20));
    test.setStepTime(Integer.valueOf(100));
    test.setStepTimeout(Integer.valueOf(3000));
    test.setTimeout(Integer.valueOf(10000));
    return test;
  }
  
  private LatencyTest copyLatencySettings(LatencyTest test, LatencyTest last)
  {
    test.setCount(Integer.valueOf(last.getCount()));
    test.setStepTime(Integer.valueOf(last.getStepTime()));
    test.setStepTimeout(Integer.valueOf(last.getStepTimeout()));
    test.setTimeout(Integer.valueOf(last.getTimeout()));
    return test;
  }
  
  private UploadTest applyUploadDefaults(AppState state, UploadTest test)
  {
    test.setThreadCount(Integer.valueOf(parallel ? 4 : 1));
    test.setPrepareMaxBytes(Integer.valueOf(102400));
    test.setPrepareMaxTime(Integer.valueOf(1000000));
    test.setTestMaxBytes(Integer.valueOf(102400000));
    test.setTestMaxTime(10000000);
    test.setChunk(Integer.valueOf(1000));
    // 5120000 is 5000 × 1024 and ends up as the post length.
    test.setSpeed(Integer.valueOf(5120000));
    return test;
  }
  
  private UploadTest copyUploadSettings(UploadTest test, UploadTest last)
  {
    test.setThreadCount(Integer.valueOf(last.getThreadCount()));
    test.setPrepareMaxBytes(Integer.valueOf(last.getPrepareMaxBytes()));
    test.setPrepareMaxTime(Integer.valueOf(last.getPrepareMaxTime()));
    test.setTestMaxBytes(Integer.valueOf(last.getTestMaxBytes()));
    test.setTestMaxTime(last.getTestMaxTime());
    test.setChunk(Integer.valueOf(last.getChunk()));
    // Reading getPostLength and writing setSpeed touch the same field, so the previous post length
    // carries over unchanged.
    test.setSpeed(Integer.valueOf(last.getPostLength()));
    return test;
  }
  
  /**
   * Defaults are used in three cases: reuse is off, the state has no store, or the store holds no
   * previous test.
   */
  public DownloadTest createDownloadConfig(AppState state)
  {
    DownloadTest test = ParseHelper.createDownloadTest(state);
    if (!enabled) {
      return applyDownloadDefaults(state, test);
    }
    DownloadTestStore savedTemplate = state.getDownloadTests();
    if (savedTemplate == null) {
      return applyDownloadDefaults(state, test);
    }
    // The store's value must be a DownloadTest, or the cast throws ClassCastException.
    DownloadTest last = (DownloadTest)savedTemplate.getValue();
    if (last == null) {
      return applyDownloadDefaults(state, test);
    }
    return copyDownloadSettings(test, last);
  }
  
  public LatencyTest createLatencyConfig(AppState state)
  {
    LatencyTest test = ParseHelper.createLatencyTest(state);
    if (!enabled) {
      return applyLatencyDefaults(state, test);
    }
    // The latency store is held as a plain Stateful, so its value is cast to LatencyTest below.
    Stateful savedTemplate = state.getLatencyTests();
    if (savedTemplate == null) {
      return applyLatencyDefaults(state, test);
    }
    LatencyTest last = (LatencyTest)savedTemplate.getValue();
    if (last == null) {
      return applyLatencyDefaults(state, test);
    }
    return copyLatencySettings(test, last);
  }
  
  public UploadTest createUploadConfig(AppState state)
  {
    UploadTest test = ParseHelper.createUploadTest(state);
    if (!enabled) {
      return applyUploadDefaults(state, test);
    }
    UploadTestStore savedTemplate = state.getUploadTests();
    if (savedTemplate == null) {
      return applyUploadDefaults(state, test);
    }
    UploadTest last = (UploadTest)savedTemplate.getValue();
    if (last == null) {
      return applyUploadDefaults(state, test);
    }
    return copyUploadSettings(test, last);
  }
  
  /**
   * The tests go in the order latency, download, upload. Each call builds new test objects, even
   * when settings are reused.
   */
  public CompositeTest buildTestSuite(AppState state)
  {
    CompositeTest result = ParseHelper.createCompositeTest(state);
    
    List tests = new ArrayList();
    
    tests.add(createLatencyConfig(state));
    
    tests.add(createDownloadConfig(state));
    tests.add(createUploadConfig(state));
    
    result.setTests(tests);
    
    return result;
  }
}
