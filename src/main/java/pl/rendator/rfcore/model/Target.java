package pl.rendator.rfcore.model;

import com.parse.ParseClassName;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.rendator.rfcore.ping.LatencyTest;
import pl.rendator.rfcore.ping.TransferHandshake;
import pl.rendator.rfcore.probe.net.HttpProbe;
import pl.rendator.rfcore.probe.net.UdpProbe;
import pl.rendator.rfcore.runner.PingMeasurement;
import pl.rendator.rfcore.runner.TransferMeasurement;

/**
 * A measurement server: where pings ("tcp" line protocol or "udp" echo) and transfers ("tcp" line
 * protocol or "http") go.
 */
@ParseClassName("Target")
public class Target extends Entity {

    /**
     * The setting that the default targets come from: host:tcpPort:udpPort:httpPort of the
     * measurement server.
     */
    public static final String SETTING = "pl.rendator.targets";
    private static final String DEFAULT_SETTING = "127.0.0.1:5201:5201:8081";
    private static final int SELECTION_PINGS = 5;

    public static Target defaultTarget;
    public static List<List<Target>> targetGroups;
    public static String warmUpUrl;

    private StringProperty name = new StringProperty(this, "name");
    private StringProperty host = new StringProperty(this, "host");
    private StringProperty ip = new StringProperty(this, "ip");
    private StringProperty pingProtocol = new StringProperty(this, "pingProtocol");
    private IntegerField pingPort = new IntegerField(this, "pingPort");
    private StringProperty transferProtocol = new StringProperty(this, "transferProtocol");
    private IntegerField transferPort = new IntegerField(this, "transferPort");

    private static Target create(String name, String host, String pingProtocol, int pingPort,
                                 String transferProtocol, int transferPort) {
        Target target = new Target();
        target.name.setValue(name);
        target.host.setValue(host);
        target.pingProtocol.setValue(pingProtocol);
        target.pingPort.setValue(pingPort);
        target.transferProtocol.setValue(transferProtocol);
        target.transferPort.setValue(transferPort);
        return target;
    }

    /**
     * Builds the default target and groups from the setting. Target must be registered first.
     */
    public static void initTargets() {
        String[] parts = System.getProperty(SETTING, DEFAULT_SETTING).split(":");
        String host = parts[0];
        int tcpPort = Integer.parseInt(parts[1]);
        int udpPort = Integer.parseInt(parts[2]);
        int httpPort = Integer.parseInt(parts[3]);
        defaultTarget = create("Default", host, "tcp", tcpPort, "tcp", tcpPort);
        Target web = create("Default UDP/HTTP", host, "udp", udpPort, "http", httpPort);
        targetGroups = new ArrayList<List<Target>>();
        targetGroups.add(Arrays.asList(defaultTarget, web));
        warmUpUrl = "http://" + host + ":" + httpPort + "/tests/download/1M";
    }

    /**
     * Takes a target that came from the server into its fields.
     */
    public void prepare() {
        for (FieldBase field : getFields()) {
            field.loadFromOwner();
        }
    }

    public String getName() {
        return name.getValue();
    }

    public void setIp(String value) {
        ip.setValue(value);
    }

    public String getPingAddress() {
        return host.getValue() + ":" + pingPort.getValue();
    }

    public String getTransferAddress() {
        return host.getValue() + ":" + transferPort.getValue();
    }

    /**
     * A ping of this target, set up for choosing the best target; a latency test sets its own
     * count and times on it.
     */
    public PingMeasurement createPingMeasurement() {
        PingMeasurement ping = "udp".equals(pingProtocol.getValue()) ? new UdpProbe() : new LatencyTest();
        ping.setAddress(getPingAddress());
        ping.setCount(SELECTION_PINGS);
        return ping;
    }

    public TransferMeasurement createTransferMeasurement() {
        return "http".equals(transferProtocol.getValue()) ? new HttpProbe() : new TransferHandshake();
    }

    /**
     * The target's fields, handed to the measurements that run against it.
     */
    public JSONObject serializeProperties() {
        JSONObject properties = new JSONObject();
        for (FieldBase field : getFields()) {
            field.writeToJson(properties);
        }
        return properties;
    }
}
