/*
 * Sets up process-wide services for the app and holds small shared helpers. initialize must run
 * before Parse-backed models are used: it trusts a bundled CA certificate, registers every model
 * subclass with Parse, initializes Parse once per process from string resources, and then sets up
 * targets. getTracker builds analytics trackers only when first asked for and caches them in a
 * static map, one per TrackerType. The static parseInitialized flag and the trackers map are the
 * state shared across calls.
 */
package pl.rendator.rfcore.sync;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import pl.rendator.AppResourceIds;
import pl.rendator.rfcore.model.AppSettings;
import pl.rendator.rfcore.model.AverageRecord;
import pl.rendator.rfcore.model.Device;
import pl.rendator.rfcore.model.Export;
import pl.rendator.rfcore.model.MeasurementRecord;
import pl.rendator.rfcore.model.Report;
import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.measure.BestTargetTest;
import pl.rendator.rfcore.measure.CompositeTest;
import pl.rendator.rfcore.measure.DownloadTest;
import pl.rendator.rfcore.measure.LatencyTest;
import pl.rendator.rfcore.measure.UploadTest;
import pl.rendator.rfcore.measure.WarmUp;
import pl.rendator.rfcore.tests.templates.DownloadTemplate;
import pl.rendator.rfcore.tests.templates.LatencyTemplate;
import pl.rendator.rfcore.tests.templates.UploadTemplate;

public class Bootstrap {
    public static final String logTag = "a";
    /**
     * Starts at zero; nothing in this class changes it.
     */
    public static int sessionCount = 0;
    /**
     * Set only after Parse.initialize has been called, so repeated initialize calls skip that
     * step.
     */
    private static boolean parseInitialized = false;

  static HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

  /**
   * Synchronized on the class, so two threads asking for the same key cannot each build a tracker.
   * Every tracker uses the same analytics id resource; the key only chooses the cache slot.
   */
  synchronized public static Tracker getTracker(Context context, TrackerType trackerId) {
      if (!trackers.containsKey(trackerId)) {

          GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
          Tracker t = analytics.newTracker(context.getString(AppResourceIds.googleAnalyticsIdRes));
          trackers.put(trackerId, t);

      }
      return trackers.get(trackerId);
  }

    /**
     * A non-null exception can still yield null, since getMessage may return null.
     */
    public static String getErrorMessage(Exception err) {
        return err == null ? "No exception message" : err.getMessage();
    }

    /**
     * A missing or unreadable "apache.crt" asset is only logged, and initialization goes on. The
     * class calls come before Parse receives the app id and client key. Target.initTargets runs
     * last.
     */
    public static void initialize(Context context) {

        // The certificate is trusted before Parse is configured with the server URL below.
        try {
            InputStream caInput = context.getResources().getAssets().open("apache.crt");
            CertificateTrust.trust(caInput);
        }
        catch (IOException e) {
            Log.w(logTag, "Certificate loading failed");
        }

        // Subclasses are registered on every call, even when Parse is already initialized.
        // AppSettings goes through ParseInstallation and the rest through ParseObject.
        ParseInstallation.registerSubclass(AppSettings.class);
        ParseObject.registerSubclass(Device.class);
        ParseObject.registerSubclass(MeasurementRecord.class);
        ParseObject.registerSubclass(LatencyTest.class);
        ParseObject.registerSubclass(DownloadTest.class);
        ParseObject.registerSubclass(UploadTest.class);
        ParseObject.registerSubclass(CompositeTest.class);
        ParseObject.registerSubclass(Report.class);
        ParseObject.registerSubclass(BestTargetTest.class);
        ParseObject.registerSubclass(Target.class);
        ParseObject.registerSubclass(AverageRecord.class);

        ParseObject.registerSubclass(WarmUp.class);
        ParseObject.registerSubclass(DownloadTemplate.class);
        ParseObject.registerSubclass(UploadTemplate.class);
        ParseObject.registerSubclass(LatencyTemplate.class);

        ParseObject.registerSubclass(Export.class);

        // Parse takes one initialization per process; a later init keeps the first set-up.
        if (!parseInitialized) {
            Parse.initialize(new Parse.Configuration.Builder(context)
                    .applicationId(context.getString(AppResourceIds.parseAppIdRes))
                    .clientKey(context.getString(AppResourceIds.parseClientKeyRes))
                    .server(context.getString(AppResourceIds.parseServerUrlRes))
                    .build());
            parseInitialized = true;
        }

        // Applied on each call, including calls that skip Parse.initialize.
        Parse.setLogLevel(6);

        Target.initTargets();
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logDebugWithError(String tag, String message, Throwable e) {
        Log.d(tag, message, e);
    }

    /**
     * Compares by value, so two distinct Integer objects holding 1000 are equal here, though ==
     * would be false. Null equals only null.
     */
    public static boolean integersEqual(Integer l, Integer r) {
        if (l == null) {
            return r == null;
        }
        return l.equals(r);
    }


}
