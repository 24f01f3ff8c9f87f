/*
 * Checks the statistics, limits and errors of the ping and transfer measurements that speed tests
 * rely on, using a local TargetServer. setUp points Target.SETTING at that server and rebuilds the
 * targets, so Target.defaultTarget and targetGroups refer to its ports; tearDown stops the server
 * and clears the property. FixedPing skips the network so the round-trip maths runs on known
 * samples. The other tests run real TCP, UDP and HTTP exchanges and check counts, timing, kept
 * groups and error texts.
 */
package pl.rendator.rfcore.measure;

import static org.junit.Assert.*;

import com.parse.ParseObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.rendator.rfcore.model.Target;
import pl.rendator.rfcore.ping.TransferHandshake;
import pl.rendator.rfcore.probe.net.HttpProbe;
import pl.rendator.rfcore.probe.net.UdpProbe;
import pl.rendator.rfcore.runner.BestTargetMeasurement;
import pl.rendator.rfcore.runner.PingMeasurement;
import pl.rendator.rfcore.runner.TransferMeasurement;
import stubs.target.TargetServer;

/** The rules that the speed-test results rest on, against the measurement target stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    private TargetServer server;

    @Before
    public void setUp() throws Exception {
        server = new TargetServer(0, 0, 0);
        System.setProperty(Target.SETTING, server.setting());
        ParseObject.registerSubclass(Target.class);
        // initTargets reads the property set just before it, so these two steps must stay in this
        // order.
        Target.initTargets();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty(Target.SETTING);
    }

    /** Round trips of 10, 20, 40 and 160 ms. */
    private static class FixedPing extends PingMeasurement {
        /**
         * The samples are in nanoseconds (40000000 is 40 ms) and start unsorted; prepareResults
         * sorts them in place before getResult reads them by index.
         */
        private final long[] samples = {40000000L, 10000000L, 160000000L, 20000000L};

        @Override
        public void run() {
            onStart();
            // Sent and received are both 4, so no sample counts as lost.
            sentCount = receivedCount = samples.length;
            onCompleted();
        }

        @Override
        protected int prepareResults() {
            Arrays.sort(samples);
            return samples.length;
        }

        @Override
        protected long getResult(int sample) {
            return samples[sample];
        }
    }

    @Test
    public void roundTripStatisticsAndThresholds() {
        FixedPing ping = new FixedPing();
        ping.setAddress("127.0.0.1:1");
        ping.setCount(4);
        assertTrue(ping.start());
        // The sorted samples are 10, 20, 40 and 160 ms, giving a minimum of 10 and a maximum of
        // 160; the mean is 230 / 4 = 57.5.
        assertEquals(Long.valueOf(10), ping.getRttMin());
        assertEquals(Long.valueOf(160), ping.getRttMax());
        assertEquals(57.5, ping.getRttAvg(), 1e-9);
        // The deviations from 57.5 are 47.5, 37.5, 17.5 and 102.5, and the sum of their squares is
        // divided by the sample count, 4.
        assertEquals(Math.sqrt((47.5 * 47.5 + 37.5 * 37.5 + 17.5 * 17.5 + 102.5 * 102.5) / 4), ping.getRttStdDev(), 1e-9);
        // Two samples (10 and 20) fall below 30 ms, three below 50 and 150 ms, and all four below
        // 200 ms.
        assertEquals(2, ping.getTh30ms());
        assertEquals(3, ping.getTh50ms());
        assertEquals(3, ping.getTh150ms());
        assertEquals(4, ping.getTh200ms());
        assertEquals(100, ping.getProgress());
    }

    @Test
    public void tcpAndUdpPingsCountOnlyTheirOwnRequests() {
        // The TCP ping keeps the count the default target gives it, which the assertion shows to
        // be 5, while the UDP probe gets its count set by hand.
        PingMeasurement tcp = Target.defaultTarget.createPingMeasurement();
        PingMeasurement udp = new UdpProbe();
        udp.setAddress("127.0.0.1:" + server.udpPort());
        udp.setCount(5);
        for (PingMeasurement ping : new PingMeasurement[]{tcp, udp}) {
            assertTrue(ping.start());
            assertEquals(5, (int) ping.getSent());
            assertEquals("warm-up replies are not counted", 5, (int) ping.getReceived());
            assertTrue(ping.getRttAvg() >= 4.0);
            assertEquals("127.0.0.1", ping.getTargetIp());
        }
    }

    @Test
    public void pingsPauseForTheStepTimeAndEndAtTheWholeLimit() throws Exception {
        PingMeasurement tcp = Target.defaultTarget.createPingMeasurement();
        // Step time is in microseconds: 100000 is 100 ms, and 5 requests leave 4 gaps, so at least
        // 400 ms pass.
        tcp.setStepTime(100000);
        long start = System.nanoTime();
        assertTrue(tcp.start());
        assertTrue("5 requests 100 ms apart", System.nanoTime() - start >= 400000000L);

        // The socket is bound but never answers, so every UDP request goes unanswered.
        try (java.net.DatagramSocket silent = new java.net.DatagramSocket(0, java.net.InetAddress.getByName("127.0.0.1"))) {
            PingMeasurement udp = new UdpProbe();
            udp.setAddress("127.0.0.1:" + silent.getLocalPort());
            // Twenty requests with a 300 ms step timeout would take 6 s, but the 1000000 µs (1 s)
            // limit for the whole run ends the ping first.
            udp.setCount(20);
            udp.setStepTimeout(300000);
            udp.setTimeout(1000000);
            start = System.nanoTime();
            assertFalse(udp.start());
            long ms = (System.nanoTime() - start) / 1000000;
            // The upper bound 1300 + 200 allows one 300 ms step to finish after the 1 s limit,
            // plus 200 ms of margin.
            assertTrue(ms + " ms", ms >= 1000 && ms < 1300 + 200);
            assertEquals("No reply from 127.0.0.1:" + silent.getLocalPort(), udp.getError());

            PingMeasurement quick = new UdpProbe();
            quick.setAddress("127.0.0.1:" + silent.getLocalPort());
            quick.setCount(1);
            // 500 µs is under 1 ms; running the ping on a thread with a 5 s get turns a hang into
            // a test failure instead of a blocked run.
            quick.setStepTimeout(500);
            java.util.concurrent.FutureTask<Boolean> run = new java.util.concurrent.FutureTask<>(quick::start);
            new Thread(run).start();
            assertFalse("a wait under 1 ms still ends", run.get(5, java.util.concurrent.TimeUnit.SECONDS));
        }
    }

    @Test
    public void pingWithoutAServerOrAfterItClosesCountsNoReply() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the ping fails with an error and
        // has no round-trip average.
        PingMeasurement ping = new pl.rendator.rfcore.ping.LatencyTest();
        ping.setAddress("127.0.0.1:1");
        ping.setCount(3);
        assertFalse(ping.start());
        assertNotNull(ping.getError());
        assertNull(ping.getRttAvg());

        try (java.net.ServerSocket closing = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            // The thread handles one session: it answers the first line with HELLO, answers the
            // next with a single PONG after 5 ms, reads once more, and then closes the socket when
            // the try block ends.
            new Thread(() -> {
                try (java.net.Socket socket = closing.accept()) {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(socket.getInputStream()));
                    java.io.PrintWriter out = new java.io.PrintWriter(socket.getOutputStream(), true);
                    in.readLine();
                    out.println("HELLO");
                    in.readLine();
                    Thread.sleep(5);
                    out.println("PONG " + System.currentTimeMillis());
                    in.readLine();
                } catch (Exception e) {
                    // The test reads what the client counted.
                }
            }).start();
            PingMeasurement cut = new pl.rendator.rfcore.ping.LatencyTest();
            cut.setAddress("127.0.0.1:" + closing.getLocalPort());
            cut.setCount(3);
            // Three pings are sent but only the first gets a PONG; the later ones meet the closed
            // connection.
            cut.start();
            assertEquals(3, (int) cut.getSent());
            assertEquals("a closed connection is no reply", 1, (int) cut.getReceived());
        }
    }

    /**
     * Download mode fetches the named file. Otherwise the measurement stays in upload mode, posts
     * up to the post length, and calls prepare.
     */
    private TransferMeasurement transfer(TransferMeasurement measurement, int port, boolean download) {
        measurement.setAddress("127.0.0.1:" + port);
        measurement.setThreadCount(2);
        measurement.setPrepareMaxBytes(100000);
        measurement.setPrepareMaxTime(1000000);
        measurement.setTestMaxBytes(3000000);
        measurement.setTestMaxTime(2000000);
        measurement.setPostLength(20000000);
        measurement.setFile("/tests/download/10M");
        if (download) {
            measurement.setDownloadMode();
        } else {
            measurement.prepare();
        }
        return measurement;
    }

    @Test
    public void transfersMeasurePhasesSpeedAndThresholds() {
        TransferMeasurement[] transfers = {
                transfer(new TransferHandshake(), server.tcpPort(), true),
                transfer(new HttpProbe(), server.httpPort(), true),
                transfer(new HttpProbe(), server.httpPort(), false)};
        for (TransferMeasurement measurement : transfers) {
            assertTrue(measurement.start());
            assertTrue(measurement.getPrepareBytes() >= 100000);
            assertTrue(measurement.getTestBytes() > 0);
            // The long cast keeps bytes * 8 * 1000 from overflowing int: 3000000 bytes already
            // give 24000000000.
            int expected = (int) ((long) measurement.getTestBytes() * 8 * 1000 / measurement.getTestTime());
            assertEquals(expected, (int) measurement.getSpeed());
            assertTrue(measurement.getSpeedMin() <= measurement.getSpeedMax());
            // A sample that meets the 18 Mbps threshold also meets 64 kbps, so the lower
            // threshold's count can never be smaller.
            assertTrue(measurement.getTh64kbps() >= measurement.getTh18mbps());
        }
        // The server's request log shows that both the download GET and the upload POST reached
        // it.
        assertTrue(server.requests.contains("GET /tests/download/10M"));
        assertTrue(server.requests.contains("POST /"));
    }

    @Test
    public void aRefusedDownloadFailsWithTheStatus() {
        TransferMeasurement measurement = transfer(new HttpProbe(), server.httpPort(), true);
        measurement.setFile("/missing");
        assertFalse(measurement.start());
        // The error text carries the HTTP status the server returned for the unknown path.
        assertEquals("Http response received: 404", measurement.getError());
    }

    @Test
    public void bestTargetStopsAtTheFirstGroupWithAnAnswer() {
        Target silent = Target.defaultTarget;
        // Port 1 makes the default target unreachable, and prepare follows the put so the changed
        // port is used.
        silent.put("pingPort", 1);
        silent.prepare();
        Target live = (Target) Target.targetGroups.get(0).get(1);
        // The three groups are the unreachable target first and then the live target twice; the
        // search should stop at the second group.
        TargetList list = new TargetList(Arrays.asList(Collections.singletonList(silent),
                Collections.singletonList(live), Collections.singletonList(live)));
        BestTargetMeasurement best = new BestTargetMeasurement();
        best.setMeasurements(list);
        assertTrue(best.start());
        List<android.support.v4.util.Pair<Target, PingMeasurement>> pairs = list.getPairs();
        assertEquals("only the answering group is kept", 1, pairs.size());
        assertSame(live, pairs.get(0).first);
        // The server sees 7 UDP requests in total; if the third group had been pinged, the count
        // would be higher.
        assertEquals(5, server.requests.stream().filter("UDP"::equals).count() - 2);
    }
}
