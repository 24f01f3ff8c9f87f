/*
 * Drives the SDK speed test manager end to end under Robolectric against a TargetServer on
 * loopback. Each test launches the app and records every local START, PROGRESS, END and DONE
 * broadcast. It runs tests through ISpeedtestManager and then checks the rows stored on the parse
 * server through ParseRest queries, and the objects pinned locally. setUp points Target.SETTING at
 * the server's ports and clears all Target rows, and tearDown stops the server and clears the
 * property, so a test has no server targets unless it adds them. Tests wait for completion by
 * polling the recorded broadcasts with ParseRest.await until DONE carries the expected test type.
 */
package pl.rendator.sdk;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import by.selvono.mova.AppHost;
import pl.rendator.ParseRest;
import pl.rendator.rfcore.measure.BestTargetTest;
import pl.rendator.rfcore.measure.InternalTestType;
import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.service.GsmServiceClient;
import pl.rendator.rfcore.sync.ParseHelper;
import pl.rendator.sdk.impl.SpeedtestManagerImpl;
import stubs.target.TargetServer;

/** The speed tests through the SDK, against the measurement target stand-in and parse-server. */
@RunWith(RobolectricTestRunner.class)
public class SpeedtestTest {

    private TargetServer server;
    /**
     * Filled by the receiver that launch registers, in arrival order; the START order check and
     * broadcasts.get(0) depend on that order.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();

    private static void addServerTarget(String name, String operator, int pingPort, String transferProtocol,
                                        int transferPort) throws Exception {
        ParseRest.call("POST", "classes/Target", new JSONObject().put("name", name).put("host", "127.0.0.1")
                .put("operator", operator).put("pingProtocol", "tcp").put("pingPort", pingPort)
                .put("transferProtocol", transferProtocol).put("transferPort", transferPort).toString());
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose free ports, so the server is only reachable through
        // setting() and the port getters.
        server = new TargetServer(0, 0, 0);
        System.setProperty(Target.SETTING, server.setting());
        ParseRest.clearTargets();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(Target.SETTING);
    }

    /**
     * The receiver is registered after AppHost.launch but before the manager is fetched and run,
     * so even the first broadcast of a run is captured.
     */
    private ISpeedtestManager launch() {
        AppHost.launch();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"pl.rendator.sdk.test.START", "pl.rendator.sdk.test.PROGRESS",
                "pl.rendator.sdk.test.END", "pl.rendator.sdk.tests.DONE"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        return SdkFactory.getInstance().getSpeedtestManager();
    }

    /**
     * Collects the testType extra of each recorded broadcast with the given action; for example, a
     * DONE list that contains COMPOSITE means the whole composite run has finished.
     */
    private List<InternalTestType> types(String action) {
        List<InternalTestType> types = new ArrayList<InternalTestType>();
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) {
                types.add((InternalTestType) intent.getSerializableExtra("testType"));
            }
        }
        return types;
    }

    /**
     * Newest row of the class, ordered by createdAt descending; if the class has no rows,
     * getJSONObject(0) throws and the test fails.
     */
    private static JSONObject latest(String className) throws Exception {
        return ParseRest.call("GET", "classes/" + className + "?order=-createdAt&limit=1", null)
                .getJSONArray("results").getJSONObject(0);
    }

    /** The upload's speed agrees with the rate at which the stand-in read the same bytes. */
    private void assertUploadSpeedIsTheStandInsRate() throws Exception {
        JSONObject upload = latest("Upload");
        // Example: a stored speed of 60000 against 80000 kbit/s measured by the server gives a
        // ratio of 0.75, which lies inside the band from 1/1.5 (about 0.667) to 1.5.
        double ratio = upload.getInt("speed") / (double) server.uploadKbps();
        assertTrue(upload + " at " + server.uploadKbps() + " kbit/s", ratio > 1 / 1.5 && ratio < 1.5);
    }

    @Test
    public void runWarmsUpPicksTheBestServerTargetAndRunsTheCompositeInOrder() throws Exception {
        addServerTarget("Another operator's", "26001", server.tcpPort(), "tcp", server.tcpPort());
        addServerTarget("Stand-in", "25701", server.tcpPort(), "tcp", server.tcpPort());
        // Gives the device the operator code of the second target, so that target's group is the
        // one expected first in the best target result.
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("25701");
        ISpeedtestManager speedtest = launch();

        assertTrue(speedtest.run());
        // A second run while the first is still going is refused.
        assertFalse("one test at a time", speedtest.run());
        ParseRest.await(() -> types("pl.rendator.sdk.tests.DONE").contains(InternalTestType.COMPOSITE));

        // Both targets transfer over TCP, whose downloads appear in requests as "DOWNLOAD", so
        // this first HTTP GET of the 1M path comes from another part of the run.
        assertEquals("GET /tests/download/1M", server.requests.stream()
                .filter(r -> r.startsWith("GET")).findFirst().get());
        BestTargetTest best = (BestTargetTest) ParseHelper.getPinnedObjectByTag("BestTarget", BestTargetTest.class);
        assertEquals("Stand-in", best.getBestTarget().getName());
        assertEquals("the device's operator's group comes first", "Stand-in",
                best.getTargets().get(0).get(0).getName());
        // START broadcasts must come in exactly this order: warm-up, best target choice, then the
        // composite followed by its latency, download and upload parts.
        assertEquals(java.util.Arrays.asList(InternalTestType.WARM_UP, InternalTestType.BEST_TARGET, InternalTestType.COMPOSITE,
                InternalTestType.LATENCY, InternalTestType.DOWNLOAD, InternalTestType.UPLOAD), types("pl.rendator.sdk.test.START"));
        // The first broadcast maps to TestType.PREPARE; a START intent without a testType extra
        // maps to UNKNOWN.
        assertEquals(TestType.PREPARE, speedtest.getTestType(broadcasts.get(0)));
        assertTrue(broadcasts.stream().anyMatch(i -> i.getAction().endsWith("test.PROGRESS")
                && i.getIntExtra("progress", -1) > 0));
        assertEquals(TestType.UNKNOWN, speedtest.getTestType(new Intent("pl.rendator.sdk.test.START")));

        JSONObject composite = latest("Composite");
        assertTrue(composite.getBoolean("success"));
        JSONObject latency = latest("Latency");
        // The latency row points to the composite through compositeId and comes first in it, with
        // order 0; the upload row, checked below, has order 2.
        assertEquals(composite.getString("objectId"), latency.getJSONObject("compositeId").getString("objectId"));
        assertEquals(0, latency.getInt("compositeOrder"));
        assertEquals("Stand-in", latency.getString("serverName"));
        // All 20 pings must be answered and counted in th200ms; TargetServer waits 5 ms before
        // each PONG, which also keeps rttAvg above zero.
        assertEquals(20, latency.getInt("sent"));
        assertEquals(20, latency.getInt("received"));
        assertTrue(latency.getDouble("rttAvg") > 0);
        assertEquals(20, latency.getInt("th200ms"));
        for (String transfer : new String[]{"Download", "Upload"}) {
            JSONObject result = latest(transfer);
            assertTrue(transfer, result.getBoolean("success"));
            assertTrue(transfer, result.getInt("testBytes") > 0);
            assertTrue(transfer, result.getInt("speed") > 0);
        }
        assertEquals(2, latest("Upload").getInt("compositeOrder"));
        assertTrue(server.uploadedBytes.get() > 0);
        // Compares the stored upload speed with the rate that the server itself measured while
        // reading the same bytes.
        assertUploadSpeedIsTheStandInsRate();
    }

    @Test
    public void anHttpUploadReportsTheRateThatTheServerReceived() throws Exception {
        // This target pings over TCP but transfers over the server's HTTP port, so the upload
        // arrives as a POST to /.
        addServerTarget("Stand-in HTTP", "25701", server.tcpPort(), "http", server.httpPort());
        ISpeedtestManager speedtest = launch();
        assertTrue(speedtest.run());
        ParseRest.await(() -> types("pl.rendator.sdk.tests.DONE").contains(InternalTestType.COMPOSITE));

        assertTrue(latest("Upload").getBoolean("success"));
        assertTrue(server.requests.contains("POST /"));
        assertUploadSpeedIsTheStandInsRate();
    }

    @Test
    public void withoutServerTargetsTheDefaultGroupIsPinged() throws Exception {
        // setUp removed every Target row and none is added here, so the chosen target must come
        // from a group named Default…, and the recorded "UDP" request shows that the UDP echo at
        // the setting's port was pinged.
        ISpeedtestManager speedtest = launch();
        assertTrue(speedtest.run());
        ParseRest.await(() -> types("pl.rendator.sdk.tests.DONE").contains(InternalTestType.COMPOSITE));

        BestTargetTest best = (BestTargetTest) ParseHelper.getPinnedObjectByTag("BestTarget", BestTargetTest.class);
        assertTrue(best.getBestTarget().getName().startsWith("Default"));
        assertTrue(server.requests.contains("UDP"));
    }

    @Test
    public void theTestLoopRunsItsCountOfPingsAtTheInterval() throws Exception {
        ISpeedtestManager speedtest = launch();
        // An interval below the minimum is raised: 1000 ms is stored as 15000.
        speedtest.setTestLoopInterval(1000);
        assertEquals("at least 15 s", 15000, speedtest.getTestLoopInterval());
        speedtest.setPingOnly(true);
        // Two runs of the loop, ping only, so no composite starts, and with the distance condition
        // off, so no movement is needed between runs.
        speedtest.setTestLoopCount(2);
        speedtest.setTestLoopCountEnabled(true);
        speedtest.setTestLoopMinDistanceEnabled(false);
        assertTrue(speedtest.startTestLoop());
        assertFalse(speedtest.startTestLoop());
        ParseRest.await(() -> types("pl.rendator.sdk.tests.DONE").contains(InternalTestType.LATENCY));
        // The count that was set to 2 reads back as 1 once the first latency run is done.
        assertEquals(1, speedtest.getTestLoopCount());

        // Advances the main looper by the 15 s interval, so the second run is scheduled without
        // waiting in real time.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        ParseRest.await(() -> types("pl.rendator.sdk.tests.DONE").stream().filter(InternalTestType.LATENCY::equals).count() == 2);
        // After its second and last run the loop reports itself stopped, and no COMPOSITE ever
        // started.
        assertFalse(speedtest.isTestLoopStarted());
        assertFalse(types("pl.rendator.sdk.test.START").contains(InternalTestType.COMPOSITE));
        speedtest.stopTestLoop();
    }

    @Test
    public void theSdkRefusesTestsUntilTheServiceIsBound() {
        AppHost.launch();
        // A manager built on a GsmServiceClient that was never bound refuses both run and
        // startTestLoop, and its getters still return 60000 ms, a count of 100 and a minimum
        // distance of 100.
        SpeedtestManagerImpl unbound = new SpeedtestManagerImpl(new GsmServiceClient(RuntimeEnvironment.getApplication()));
        assertFalse(unbound.run());
        assertFalse(unbound.startTestLoop());
        assertEquals(60000, unbound.getTestLoopInterval());
        assertEquals(100, unbound.getTestLoopCount());
        assertEquals(100, unbound.getTestLoopMinDistance());
    }
}
