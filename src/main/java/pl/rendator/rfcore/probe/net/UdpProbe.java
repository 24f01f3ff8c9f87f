/*
 * Measures round-trip latency by sending numbered UDP request packets to a host and timing the
 * matching reply. setCount must run first, because it sizes samples from maxTests. run() then
 * fills samples with one round-trip time per counted packet. Afterwards prepareResults copies the
 * positive times, in ascending order, into sortedSamples, which getResult reads by index. If the
 * results queue is non-null, run puts a ProbeResult there at the end.
 */
package pl.rendator.rfcore.probe.net;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import pl.rendator.rfcore.runner.PingMeasurement;

/**
 * Implementation of latency testing via UDP packets
 */
public class UdpProbe extends PingMeasurement {

    /**
     * One slot per counted packet, indexed by sentCount - 1, holding round-trip nanoseconds, or 0
     * when no matching reply arrived.
     */
    private long samples[] = null;
    /**
     * Only the first entries, as many as prepareResults returned, are sorted and meaningful.
     */
    private long sortedSamples[] = null;

    private BlockingQueue results = null;

    @Override
    protected void onStep(int step) {
    }

    @Override
    protected long getResult(int index) {
        // Valid only after prepareResults, and only for an index below the count it returned.
        return sortedSamples[index];
    }


    @Override
    public boolean isReady() {
        // samples stays null until setCount, so the probe is not ready before that call.
        if (samples == null) return false;

        return super.isReady();
    }

    //NOTE! this MUST be called before measuring start!
    @Override
    public void setCount(int count) {
        super.setCount(count);
        // The array is sized from maxTests as set by super. run() writes into it, so this must
        // come first.
        samples = new long[maxTests];
    }

    /** copies the positive samples, sorts them and returns their count */
    @Override
    protected int prepareResults() {
        sortedSamples = new long[samples.length];
        int i = 0, k = 0;
        // Example: samples {5, 0, 3} gives sortedSamples starting {3, 5} and returns 2, because
        // zero entries from lost replies are dropped.
        for (i = 0; i < samples.length; i++) {
            long value = samples[i];
            if (value > 0) {
                sortedSamples[k++] = value;
            }
        }
        Arrays.sort(sortedSamples, 0, k);
        return k;
    }

    /**
     * Sends numbered request packets and measures the time until the matching reply arrives.
     * The first two packets are a warm-up and are not counted.
     */
    @Override
    public void run() {
        super.onStart();

        // The counters are reset for each run, and warm-up packets never change them.
        sentCount = 0;
        receivedCount = 0;

        DatagramSocket socket;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeoutMs);
        } catch (SocketException e) {
            reportError("Couldn't get socket", e);
            onFailed();
            return;
        }
        InetAddress destination;

        try {
            destination = InetAddress.getByName(host);
            hostAddress = destination.getHostAddress();
        } catch (UnknownHostException e) {
            reportError("Unknown host", e);
            socket.close();
            onFailed();
            return;
        }

        boolean warmup = true;
        // Runs maxTests + 2 rounds. Rounds 0 and 1 are warm-up, so counted sequence numbers start
        // at 2. The loop ends early once isStopped() is true.
        for (int i = 0; i < maxTests + 2 && !isStopped(); i++) {

            if (warmup && i >= 2) {
                warmup = false;
            }

            ProbePacket pkt = new ProbePacket(i, ProbePacket.REQUEST);

            byte[] sampleBuffer = pkt.getData();

            DatagramPacket sample = new DatagramPacket(sampleBuffer, sampleBuffer.length, destination, port);

            // set timestamp just before a packet is send
            long sendTimeNs = System.nanoTime();
            // The timestamp is written into the same array the DatagramPacket wraps, so it goes
            // out with the packet.
            pkt.setTimestamp(sendTimeNs);
            try {
                socket.send(sample);
                if (!warmup) {
                    sentCount++;
                }
            } catch (final IOException e) {
                reportError("Receive failed", e);
                // A failed send skips the receive and its finally block, so no slot is written and
                // sentCount stays unchanged.
                continue;
            }
            // Starts equal to the send time, so an unanswered packet records a time of 0.
            long receiveTimeNs = sendTimeNs;
            boolean received = false;
            try {
                for (; ; ) {
                    // Milliseconds left to wait. Example: timeoutMs 1000 with 300 ms elapsed
                    // leaves 700.
                    long delay = timeoutMs - (System.nanoTime() - sendTimeNs) / (1000 * 1000);
                    if (delay <= 0) {
                        throw new ProbeTimeoutException();
                    }

                    // limit the wait to the time left, otherwise a lost packet blocks forever
                    socket.setSoTimeout((int) delay);
                    // The reply overwrites sampleBuffer, so the request bytes are replaced and the
                    // reply is parsed from that same array.
                    socket.receive(sample);

                    ProbePacket response = new ProbePacket(sampleBuffer);
                    // Packets that are not a reply, or that carry another sequence number such as
                    // a late reply to an earlier round, are skipped, and the loop waits again for
                    // the time that remains.
                    if (response.type == ProbePacket.REPLY && response.sequence == i) {
                        receiveTimeNs = System.nanoTime();
                        if (!warmup) {
                            receivedCount++;
                        }
                        received = true;
                        break;
                    }
                }
            } catch (SocketTimeoutException e) {
                reportError("Socket timeout", e);
                Log.w(this.getClass().getName(), e.toString());
            } catch (IOException e) {
                reportError("Recievie error", e);
                Log.w(this.getClass().getName(), e.toString());
            } catch (ProbeTimeoutException e) {
                reportError("Receive timeout", e);
                Log.w(this.getClass().getName(), e.toString());
            } finally {
                // Runs after timeouts and errors too, so every counted send fills its slot. Only
                // matched replies reach addSample.
                long time = receiveTimeNs - sendTimeNs;
                if (!warmup) {
                    samples[sentCount - 1] = time;
                }
                if (received && !warmup) {
                    addSample(time);
                }
            }
        }
        socket.close();

        onCompleted();

        {
            ProbeResult result = new ProbeResult(this, host, (long) totalTime);
            if (this.results != null) {
                try {
                    this.results.put(result);
                } catch (InterruptedException e) {
                    reportError("Results interrupted", e);
                    e.printStackTrace();
                }
            }
        }
    }

}
