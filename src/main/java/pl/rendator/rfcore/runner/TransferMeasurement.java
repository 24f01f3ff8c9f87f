package pl.rendator.rfcore.runner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Moves data to (upload) or from (download) a server over threadCount connections. A prepare
 * phase runs until prepareMaxBytes or prepareMaxTime (µs), then the test phase until testMaxBytes
 * or testMaxTime (µs). The test phase is sampled every 100 ms: speed (kbit/s) over the whole
 * phase, its fastest and slowest sample, and the number of samples at or above 64 kbit/s, 1, 1.5,
 * 2, 6 and 18 Mbit/s. A subclass opens each connection's transfer with its protocol, and reads the
 * server's confirmation that ends an upload.
 */
public abstract class TransferMeasurement extends NetworkMeasurement {

    private static final int SAMPLE_MS = 100;
    private static final int CHECK_MS = 5;
    private static final int[] THRESHOLDS_KBPS = {64, 1000, 1500, 2000, 6000, 18000};

    private int threadCount = 1;
    private int prepareMaxBytes;
    private int prepareMaxTime;
    private int testMaxBytes;
    private int testMaxTime;
    private int chunk = 8192;
    private int postLength;
    private boolean download = true;
    private String file = "";

    private int prepareTime;
    private int prepareBytes;
    private int testTime;
    private int testBytes;
    private int speed;
    private int speedMax;
    private int speedMin;
    private int[] thresholds = new int[THRESHOLDS_KBPS.length];
    private volatile int progress;

    /**
     * Sends the request that starts a download on the connection; false when the server refuses.
     */
    protected abstract boolean startDownload(InputStream input, OutputStream output) throws IOException;

    /**
     * Sends the request that starts an upload on the connection; false when the server refuses.
     */
    protected abstract boolean startUpload(InputStream input, OutputStream output) throws IOException;

    /**
     * Reads the server's answer once the upload's bytes are sent, and reports a failure when it
     * does not confirm them.
     */
    protected abstract void endUpload(InputStream input) throws IOException;

    public void setThreadCount(int threadCount) {
        this.threadCount = Math.max(1, threadCount);
    }

    public void setPrepareMaxBytes(int prepareMaxBytes) {
        this.prepareMaxBytes = prepareMaxBytes;
    }

    public void setPrepareMaxTime(int prepareMaxTime) {
        this.prepareMaxTime = prepareMaxTime;
    }

    public void setTestMaxBytes(int testMaxBytes) {
        this.testMaxBytes = testMaxBytes;
    }

    public void setTestMaxTime(int testMaxTime) {
        this.testMaxTime = testMaxTime;
    }

    public void setDownloadMode() {
        download = true;
    }

    /**
     * Sets the measurement up as an upload.
     */
    public void prepare() {
        download = false;
    }

    public void setFile(String file) {
        this.file = file == null ? "" : file;
    }

    public void setChunk(int chunk) {
        if (chunk > 0) {
            this.chunk = chunk;
        }
    }

    public void setPostLength(int postLength) {
        this.postLength = postLength;
    }

    /**
     * The bytes one connection moves: an upload's post length, else both phases' limits.
     */
    protected int getTransferSize() {
        return !download && postLength > 0 ? postLength : prepareMaxBytes + testMaxBytes;
    }

    /**
     * The file to download, without its leading slash.
     */
    protected String getRequestPath() {
        return file.startsWith("/") ? file.substring(1) : file;
    }

    /**
     * The bytes one connection uploads: the post length, or the transfer size without one.
     */
    protected int getContentLength() {
        return postLength > 0 ? postLength : getTransferSize();
    }

    @Override
    public void run() {
        final AtomicLong moved = new AtomicLong();
        final List<Socket> sockets = new ArrayList<Socket>();
        final List<Thread> threads = new ArrayList<Thread>();
        progress = 0;
        for (int i = 0; i < threadCount; i++) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    transfer(moved, sockets);
                }
            });
            threads.add(thread);
            thread.start();
        }

        long start = System.nanoTime();
        waitFor(moved, threads, prepareMaxBytes, prepareMaxTime, start, null);
        prepareBytes = (int) moved.get();
        prepareTime = (int) ((System.nanoTime() - start) / 1000);

        long testStart = System.nanoTime();
        List<Integer> samples = new ArrayList<Integer>();
        waitFor(moved, threads, prepareBytes + (long) testMaxBytes, testMaxTime, testStart, samples);
        long bytes = moved.get() - prepareBytes;
        testTime = (int) ((System.nanoTime() - testStart) / 1000);
        testBytes = (int) bytes;

        synchronized (sockets) {
            for (Socket socket : sockets) {
                close(socket);
            }
            sockets.clear();
        }
        for (Thread thread : threads) {
            try {
                thread.join(5000);
            } catch (InterruptedException e) {
                reportError("Interrupted", e);
            }
        }

        speed = testTime <= 0 ? 0 : (int) (bytes * 8 * 1000 / testTime);
        speedMax = 0;
        speedMin = 0;
        thresholds = new int[THRESHOLDS_KBPS.length];
        for (int i = 0; i < samples.size(); i++) {
            int sample = samples.get(i);
            speedMax = Math.max(speedMax, sample);
            speedMin = i == 0 ? sample : Math.min(speedMin, sample);
            for (int t = 0; t < THRESHOLDS_KBPS.length; t++) {
                thresholds[t] += sample >= THRESHOLDS_KBPS[t] ? 1 : 0;
            }
        }
        progress = 100;
        if (testBytes == 0 && getError() == null) {
            reportFailure("Nothing moved in the test phase");
        }
        setSuccess(testBytes > 0);
    }

    /**
     * Waits until the bytes moved reach byteLimit, maxTimeUs passes, or every connection ended;
     * with samples, it adds the speed of each 100 ms (kbit/s). The limits are checked every 5 ms.
     */
    private void waitFor(AtomicLong moved, List<Thread> threads, long byteLimit, int maxTimeUs,
                         long start, List<Integer> samples) {
        long last = moved.get();
        long lastTime = start;
        while (!isStopped() && moved.get() < byteLimit
                && (System.nanoTime() - start) / 1000 < maxTimeUs && anyAlive(threads)) {
            try {
                Thread.sleep(CHECK_MS);
            } catch (InterruptedException e) {
                reportError("Interrupted", e);
                return;
            }
            long now = System.nanoTime();
            if (now - lastTime < SAMPLE_MS * 1000000L) {
                continue;
            }
            long current = moved.get();
            if (samples != null) {
                samples.add((int) ((current - last) * 8 * 1000000 / (now - lastTime)));
                progress = maxTimeUs <= 0 ? 0 : (int) Math.min(100, (now - start) / 10 / maxTimeUs);
            }
            last = current;
            lastTime = now;
        }
    }

    private static boolean anyAlive(List<Thread> threads) {
        for (Thread thread : threads) {
            if (thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    private void transfer(AtomicLong moved, List<Socket> sockets) {
        Socket socket = new Socket();
        try {
            synchronized (sockets) {
                sockets.add(socket);
            }
            socket.setTcpNoDelay(true);
            if (!download) {
                // A small send buffer keeps the bytes counted as written close to those received.
                socket.setSendBufferSize(chunk);
            }
            socket.connect(new InetSocketAddress(host, port), 10000);
            socket.setSoTimeout(10000);
            hostAddress = socket.getInetAddress().getHostAddress();
            InputStream input = socket.getInputStream();
            OutputStream output = socket.getOutputStream();
            byte[] buffer = new byte[chunk];
            if (download) {
                if (!startDownload(input, output)) {
                    return;
                }
                int read;
                while ((read = input.read(buffer)) > 0) {
                    moved.addAndGet(read);
                }
            } else {
                if (!startUpload(input, output)) {
                    return;
                }
                long left = getContentLength();
                while (left > 0 && !socket.isClosed()) {
                    int size = (int) Math.min(buffer.length, left);
                    output.write(buffer, 0, size);
                    left -= size;
                    moved.addAndGet(size);
                }
                output.flush();
                // The connection's upload ends when the server confirms what it received.
                endUpload(input);
            }
        } catch (IOException e) {
            if (!socket.isClosed()) {
                reportError("Transfer failed", e);
            }
        } finally {
            close(socket);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    @Override
    public int getProgress() {
        return progress;
    }

    public Integer getPrepareTime() {
        return prepareTime;
    }

    public Integer getPrepareBytes() {
        return prepareBytes;
    }

    public Integer getTestTime() {
        return testTime;
    }

    public Integer getTestBytes() {
        return testBytes;
    }

    public Integer getSpeed() {
        return speed;
    }

    public Integer getSpeedMax() {
        return speedMax;
    }

    public Integer getSpeedMin() {
        return speedMin;
    }

    public int getTh64kbps() {
        return thresholds[0];
    }

    public int getTh1mbps() {
        return thresholds[1];
    }

    public int getTh1_5mbps() {
        return thresholds[2];
    }

    public int getTh2mbps() {
        return thresholds[3];
    }

    public int getTh6mbps() {
        return thresholds[4];
    }

    public int getTh18mbps() {
        return thresholds[5];
    }
}
