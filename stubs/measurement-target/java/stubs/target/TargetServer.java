/*
 * Stand-in for a measurement server of the speed tests, on this machine:
 * - TCP line protocol: "HI" -> "HELLO", "PING <ms>" -> "PONG <server ms>" (after a few ms, as a
 *   real network would take), "DOWNLOAD <n>" -> n bytes, "UPLOAD <n>" -> reads up to n bytes,
 *   then "OK <bytes read>";
 * - UDP echo: a 16-byte request (type 0x9000 in bytes 12-15) comes back with its first 12 bytes
 *   and type 0x6000;
 * - HTTP/1.1: "GET /tests/download/<size>[K|M]" streams that many bytes, "POST /" answers
 *   "100 Continue" to "Expect: 100-continue", reads the body and answers 200.
 * Transfers are paced to about 80 Mbit/s a connection.
 * Run: java stubs.target.TargetServer [tcpPort udpPort httpPort]
 */
package stubs.target;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class TargetServer {

    private static final int DELAY_MS = 5;
    /** Each connection moves data at about 80 Mbit/s, as a fast mobile network would. */
    private static final long BYTES_PER_SECOND = 10 * 1000 * 1000;

    private final ServerSocket tcp;
    private final DatagramSocket udp;
    private final ServerSocket http;
    private volatile boolean running = true;
    /** The request lines the servers have seen, such as "PING", "UDP", "GET /tests/download/1M". */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    public final AtomicInteger uploadedBytes = new AtomicInteger();
    /** When the first and the last uploaded bytes were read (System.nanoTime). */
    private final AtomicLong firstUploadRead = new AtomicLong(), lastUploadRead = new AtomicLong();

    public TargetServer(int tcpPort, int udpPort, int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        tcp = new ServerSocket(tcpPort, 50, loopback);
        udp = new DatagramSocket(udpPort, loopback);
        http = new ServerSocket(httpPort, 50, loopback);
        accept(tcp, true);
        accept(http, false);
        Thread echo = new Thread(this::echo, "udp-echo");
        echo.setDaemon(true);
        echo.start();
    }

    /** The rate at which the uploads' bytes were read, in kbit/s. */
    public long uploadKbps() {
        return uploadedBytes.get() * 8000000L / Math.max(1, lastUploadRead.get() - firstUploadRead.get());
    }

    /** The value of the pl.rendator.targets setting that points the SDK here. */
    public String setting() {
        return "127.0.0.1:" + tcp.getLocalPort() + ":" + udp.getLocalPort() + ":" + http.getLocalPort();
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    public int httpPort() {
        return http.getLocalPort();
    }

    public void stop() throws IOException {
        running = false;
        tcp.close();
        udp.close();
        http.close();
    }

    private void accept(ServerSocket server, boolean lineProtocol) {
        Thread acceptor = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> serve(socket, lineProtocol));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(Socket socket, boolean lineProtocol) {
        try (Socket s = socket) {
            s.setTcpNoDelay(true);
            if (lineProtocol) {
                serveLines(s.getInputStream(), s.getOutputStream());
            } else {
                serveHttp(s.getInputStream(), s.getOutputStream());
            }
        } catch (IOException e) {
            // The client closed the connection.
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) {
            if (c == '\n') {
                return line.toString().trim();
            }
            line.append((char) c);
        }
        return line.length() == 0 ? null : line.toString().trim();
    }

    private void serveLines(InputStream in, OutputStream out) throws IOException {
        PrintWriter writer = new PrintWriter(out, true);
        for (String line; (line = readLine(in)) != null; ) {
            String[] words = line.split(" ");
            requests.add(words[0]);
            switch (words[0]) {
                case "HI":
                    writer.print("HELLO measurement stand-in\n");
                    writer.flush();
                    break;
                case "PING":
                    sleep();
                    writer.print("PONG " + System.currentTimeMillis() + "\n");
                    writer.flush();
                    break;
                case "DOWNLOAD":
                    send(out, Long.parseLong(words[1]));
                    return;
                case "UPLOAD":
                    long read = receive(in, Long.parseLong(words[1]));
                    writer.print("OK " + read + "\n");
                    writer.flush();
                    return;
                default:
                    writer.print("ERROR unknown command\n");
                    writer.flush();
                    return;
            }
        }
    }

    private void serveHttp(InputStream in, OutputStream out) throws IOException {
        String request = readLine(in);
        if (request == null) {
            return;
        }
        long length = 0;
        boolean expectContinue = false;
        for (String header; (header = readLine(in)) != null && !header.isEmpty(); ) {
            String lower = header.toLowerCase();
            if (lower.startsWith("content-length:")) {
                length = Long.parseLong(header.substring(15).trim());
            } else if (lower.startsWith("expect:") && lower.contains("100-continue")) {
                expectContinue = true;
            }
        }
        String[] parts = request.split(" ");
        requests.add(parts[0] + " " + parts[1]);
        if (parts[0].equals("GET") && parts[1].replaceFirst("^/+", "/").startsWith("/tests/download/")) {
            long size = size(parts[1].substring(parts[1].lastIndexOf('/') + 1));
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                    + size + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            send(out, size);
        } else if (parts[0].equals("POST")) {
            if (expectContinue) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            long read = receive(in, length);
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            requests.add("POST read " + read);
        } else {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        }
    }

    private static long size(String text) {
        char unit = Character.toUpperCase(text.charAt(text.length() - 1));
        long scale = unit == 'K' ? 1024 : unit == 'M' ? 1024 * 1024 : 1;
        return Long.parseLong(scale == 1 ? text : text.substring(0, text.length() - 1)) * scale;
    }

    private static void send(OutputStream out, long bytes) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long start = System.nanoTime();
        for (long sent = 0; sent < bytes; ) {
            int n = (int) Math.min(buffer.length, bytes - sent);
            out.write(buffer, 0, n);
            sent += n;
            pace(start, sent);
        }
        out.flush();
    }

    private static void pace(long start, long bytes) {
        long ahead = bytes * 1000 / BYTES_PER_SECOND - (System.nanoTime() - start) / 1000000;
        if (ahead > 0) {
            try {
                Thread.sleep(ahead);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private long receive(InputStream in, long bytes) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long read = 0;
        long start = System.nanoTime();
        for (int n; read < bytes && (n = in.read(buffer, 0, (int) Math.min(buffer.length, bytes - read))) > 0; ) {
            read += n;
            uploadedBytes.addAndGet(n);
            long now = System.nanoTime();
            firstUploadRead.compareAndSet(0, now);
            lastUploadRead.set(now);
            pace(start, read);
        }
        return read;
    }

    private void echo() {
        byte[] buffer = new byte[16];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                if (packet.getLength() != 16 || buffer[12] != 0 || buffer[13] != 0
                        || buffer[14] != (byte) 0x90 || buffer[15] != 0) {
                    continue;
                }
                requests.add("UDP");
                sleep();
                buffer[14] = 0x60;
                udp.send(new DatagramPacket(buffer, 16, packet.getAddress(), packet.getPort()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(DELAY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws IOException {
        TargetServer server = args.length == 3
                ? new TargetServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]))
                : new TargetServer(5201, 5201, 8081);
        System.out.println("Measurement target stand-in: " + server.setting());
    }
}
