/*
 * Measurement that warms up the connection by downloading from Target.warmUpUrl until just past
 * 100000 bytes or the end of the stream. run performs the download synchronously and records the
 * outcome for isSuccess. Progress stays 0, cancel does nothing and no error text is ever reported.
 */
package pl.rendator.rfcore.measure;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.runner.Measurement;
import pl.rendator.rfcore.sync.Bootstrap;

class WarmUpTask
  extends Measurement
{
  private boolean success;
  private boolean finished;
  final WarmUp test;
  
  WarmUpTask(WarmUp test)
  {
    this.test = test;
    success = false;
    finished = false;
  }
  
  @Override
  public void cancel() {}
  
  @Override
  public String getError()
  {
    return null;
  }
  
  @Override
  public boolean isWarmUp()
  {
    return true;
  }
  
  @Override
  public void run()
  {
    success = downloadUpTo(Target.warmUpUrl, 100000L);
    finished = true;
  }
  
  @Override
  public String getSummary()
  {
    return "Warm up";
  }
  
  private boolean downloadUpTo(String host, long maxBytes)
  {
    try
    {
      long received = 0L;
      // setFollowRedirects is static, so it changes every HttpURLConnection opened later in the
      // process. A redirect response here is not 200 and counts as failure.
      HttpURLConnection.setFollowRedirects(false);
      HttpURLConnection urlConnection = (HttpURLConnection)new URL(host).openConnection();
      urlConnection.setConnectTimeout(5000);
      urlConnection.setReadTimeout(5000);
      if (urlConnection.getResponseCode() != 200) {
        return false;
      }
      InputStream inputStream = urlConnection.getInputStream();
      // The char literal is code 1024, giving a 1024-byte read buffer.
      byte[] buf = new byte['Ѐ'];
      int x;
      while ((x = inputStream.read(buf)) != -1)
      {
        received += x;
        // The check runs after each read, so the total can pass the limit by part of a buffer.
        // With full 1024-byte reads, 97 reads give 99328 and the 98th stops the loop at 100352.
        if (received > maxBytes) {
          break;
        }
      }
      urlConnection.disconnect();
      Bootstrap.logDebug(TestResult.TAG, "Warmed up: " + received + "bytes");
      
      return true;
    }
    catch (IOException e)
    {
      // Only an IOException gives false after the connection opens; a body shorter than the limit
      // still returns true.
      Bootstrap.logDebugWithError(TestResult.TAG, "Warm up failed", e);
    }
    return false;
  }
  
  @Override
  public int getProgress()
  {
    return 0;
  }
  
  @Override
  public boolean isSuccess()
  {
    return success;
  }
}
