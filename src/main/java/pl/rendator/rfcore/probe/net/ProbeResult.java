/*
 * Pairs a UdpProbe with its host and total time; the constructor stores that time divided by 1000.
 */
package pl.rendator.rfcore.probe.net;

/**
 * Result of the UDP test
 */
public class ProbeResult {
    final UdpProbe probe;

    public String host;
    public long time;

    public ProbeResult(UdpProbe probe, String host, long time) {
        this.probe = probe;
        this.host = host;
        this.time = time / 1000L;
    }
}
