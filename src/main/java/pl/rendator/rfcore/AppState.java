/*
 * Holds the shared runtime state of the measurement core: preference-derived values, session
 * flags, the measurement and test stores, the open data store and a rolling signal snapshot. Its
 * fields are package-private, so CoreController in the same package writes them directly, while
 * other code reads them through the getters. CoreController.start fills testExecutor, dataStore
 * and device and only then sets running, so before that these read as null or false. The stores
 * are built along with the object and are later driven as Stateful modules by CoreController.
 */
package pl.rendator.rfcore;

import android.content.SharedPreferences;

import com.parse.ParseUser;

import pl.rendator.rfcore.runner.TestExecutor;
import pl.rendator.rfcore.database.DataStore;
import pl.rendator.rfcore.database.MeasurementWriter;
import pl.rendator.rfcore.location.LocationFix;
import pl.rendator.rfcore.model.Device;
import pl.rendator.rfcore.model.MeasurementRecord;
import pl.rendator.rfcore.model.PendingMeasurementUploader;
import pl.rendator.rfcore.model.Report;
import pl.rendator.rfcore.model.ReportStore;
import pl.rendator.rfcore.measure.BestTargetTest;
import pl.rendator.rfcore.measure.BestTargetTestStore;
import pl.rendator.rfcore.measure.CompositeTest;
import pl.rendator.rfcore.measure.CompositeTestStore;
import pl.rendator.rfcore.measure.DownloadTest;
import pl.rendator.rfcore.measure.DownloadTestStore;
import pl.rendator.rfcore.measure.LatencyTest;
import pl.rendator.rfcore.measure.LatencyTestStore;
import pl.rendator.rfcore.measure.UploadTest;
import pl.rendator.rfcore.measure.UploadTestStore;
import pl.rendator.rfcore.measure.WarmUp;
import pl.rendator.rfcore.tests.templates.TemplateBuilder;
import pl.rendator.rfcore.state.Stateful;
import pl.rendator.rfcore.util.Placeholder;

public class AppState {

    /**
     * Assigned by CoreController.start; null before start runs.
     */
    TestExecutor testExecutor;
    /**
     * Loaded from the "eula" preference by loadPreferences and copied to the installation settings
     * by syncDeviceConfig.
     */
    int eulaVersion;
    boolean mapSignalLayer;
    /**
     * Volatile so a thread calling isRunning sees the true that start writes as its last step.
     */
    volatile boolean running = false;
    private boolean firstRun = true;
    Device device = null;
    /**
     * Set by loadPreferences; saveExportDate and saveAutoSaveDate write through it, so they need
     * loadPreferences to have run first.
     */
    SharedPreferences preferences = null;
    /**
     * Epoch milliseconds of the last auto-save; 0 means none was stored.
     */
    long autoSaveDate = 0;
    long exportDate = 0;
    boolean autoSaveEnabled = true;
    /**
     * Returned by isSessionActive; updateLastSeen and markBusy set it, and saveAutoSaveDate clears
     * it.
     */
    boolean busy = false;
    DownloadTestStore downloadTests = DownloadTest.newStore();
    UploadTestStore uploadTests = UploadTest.newStore();
    /**
     * Typed as ReportStore but returned as Stateful, so it has to stay a Stateful subtype for
     * the module arrays in CoreController.
     */
    ReportStore reports = Report.newStore();
    LatencyTestStore latencyTests = LatencyTest.newStore();
    PendingMeasurementUploader measurementUploader = MeasurementRecord.newUploader();
    MeasurementWriter measurementWriter = MeasurementWriter.create();
    CompositeTestStore compositeTests = CompositeTest.newStore();
    BestTargetTestStore bestTargetTests = BestTargetTest.newStore();
    Stateful warmUps = WarmUp.newStore();
    /**
     * Null until CoreController.initStorage creates and opens it; later calls reuse the same
     * instance.
     */
    DataStore dataStore;
    LocationFix lastLocation;
    private TemplateBuilder templateBuilder = new TemplateBuilder(false);
    private Placeholder history = new Placeholder();
    /**
     * CoreController's record* methods mutate this one instance in place and stamp it with the
     * current time.
     */
    pl.rendator.rfcore.cell.Report signalSnapshot = new pl.rendator.rfcore.cell.Report(0L, null, null, null, null, null);
    /**
     * keepRunning and keepAlive are checked by CoreController.exitIfIdle; the process exits only
     * when both are false.
     */
    boolean keepRunning = false;
    boolean keepAlive = false;
    /**
     * Recomputed by CoreController.refreshConfig from the time zone filters of the remote config.
     */
    boolean enabled = true;
    private boolean firstLaunch = true;

    /**
     * Package-private, so CoreController, which keeps a single instance, is what creates it.
     */
    AppState() {
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Not cached here: each call asks Parse for the current user.
     */
    public ParseUser getCurrentUser() {
        return ParseUser.getCurrentUser();
    }

    public Device getDevice() {
        return device;
    }

    public DataStore getDataStore() {
        return this.dataStore;
    }

    public long getExportDate() {
        return this.exportDate;
    }

    public long getAutoSaveDate() {
        return this.autoSaveDate;
    }

    public boolean isSessionActive() {
        return this.busy;
    }

    public LocationFix getLastLocation() {
        return lastLocation;
    }

    public pl.rendator.rfcore.cell.Report getSignalSnapshot() {
        return signalSnapshot;
    }

    public DownloadTestStore getDownloadTests() {
        return downloadTests;
    }

    public UploadTestStore getUploadTests() {
        return uploadTests;
    }

    public Stateful getReports() {
        return reports;
    }

    public Stateful getLatencyTests() {
        return latencyTests;
    }

    public PendingMeasurementUploader getMeasurementUploader() {
        return measurementUploader;
    }

    public Stateful getMeasurementWriter() {
        return measurementWriter;
    }

    public Stateful getCompositeTests() {
        return compositeTests;
    }

    public Stateful getBestTargetTests() {
        return bestTargetTests;
    }

    public Stateful getWarmUps() {
        return warmUps;
    }

    public TemplateBuilder getTemplateBuilder() {
        return templateBuilder;
    }

    public TestExecutor getTestExecutor() {
        return testExecutor;
    }

}
