/*
 * Base for measurements aimed at one host and port. setAddress fills host and port, and a set host
 * is what makes isReady true; the optional target properties only change the label in the summary.
 */
package pl.rendator.rfcore.runner;

import org.json.JSONObject;

/**
 * A measurement against a server at host:port.
 */
public abstract class NetworkMeasurement extends Measurement {

    protected String host;
    protected int port;
    /**
     * The address the host name resolved to, set once connected.
     */
    protected String hostAddress;
    /**
     * Only its "name" entry is read here.
     */
    private JSONObject targetProperties;

    /**
     * host:port
     */
    public void setAddress(String address) {
        // lastIndexOf keeps earlier colons in the host, so "::1:80" gives host "::1" and port 80;
        // with no colon at all, substring throws.
        int colon = address.lastIndexOf(':');
        host = address.substring(0, colon);
        port = Integer.parseInt(address.substring(colon + 1));
    }

    public String getHost() {
        return host;
    }

    public String getTargetIp() {
        return hostAddress;
    }

    public void setTargetProperties(JSONObject targetProperties) {
        this.targetProperties = targetProperties;
    }

    @Override
    public boolean isReady() {
        return host != null;
    }

    @Override
    public String getSummary() {
        String name = targetProperties == null ? null : targetProperties.optString("name", null);
        // Without a name, the label falls back to host:port, for example "HttpProbe to srv:8081".
        return getClass().getSimpleName() + " to " + (name != null ? name : host + ":" + port);
    }
}
