/*
 * Bundles one timestamped reading of location, cell, signal, network and device state and formats
 * it as a sectioned text report. The constructor swaps each null section for an empty instance so
 * every section can be printed.
 */
package pl.rendator.rfcore.cell;

import android.text.format.DateFormat;

public class Report {

    private long timestamp;
    private CellSignal signal;
    private CellInfo cell;
    private LocationFix location;
    private NetworkState network;
    private DeviceState system;

    /**
     * ts is later passed to DateFormat.format as epoch milliseconds.
     */
    public Report(long ts, LocationFix location, CellInfo cell, CellSignal cs,
                  NetworkState netState, DeviceState sysState) {
        this.timestamp = ts;
        if (location == null) {
            location = LocationFix.empty();
        }
        this.location = location;
        if (cs == null) {
            cs = CellSignal.empty();
        }
        this.signal = cs;
        if (cell == null) {
            cell = CellInfo.create();
        }
        this.cell = cell;
        if (netState == null) {
            netState = NetworkState.empty();
        }
        this.network = netState;
        if (sysState == null) {
            sysState = DeviceState.empty();
        }
        this.system = sysState;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Converts from the location package type through LocationFix.from, so a null argument yields
     * an empty fix rather than null.
     */
    public void setLocation(pl.rendator.rfcore.location.LocationFix location) {
        this.location = LocationFix.from(location);
    }

    /**
     * Unlike the constructor, the setters store null as given; toString dereferences every section
     * except location, so each must be non-null when it runs.
     */
    public void setCell(CellInfo cell) {
        this.cell = cell;
    }

    public void setSignal(CellSignal signal) {
        this.signal = signal;
    }

    public void setNetwork(NetworkState network) {
        this.network = network;
    }

    public void setSystem(DeviceState system) {
        this.system = system;
    }

    public CellSignal getSignal() {
        return this.signal;
    }

    public CellInfo getCell() {
        return this.cell;
    }

    public LocationFix getLocation() {
        return this.location;
    }

    public NetworkState getNetwork() {
        return this.network;
    }

    public DeviceState getSystem() {
        return this.system;
    }

    @Override
    public String toString() {
        Object obj;
        StringBuilder sb = new StringBuilder();
        sb.append("ACQUIRED: ")
                .append(DateFormat.format("yyyy-MM-dd kk:mm:ss", this.timestamp)).append("\n")
                .append("\nLOCATION: \n\n");
        if (this.location == null) {
            obj = "N/A";
        } else {
            obj = this.location.toString();
        }
        // Sections follow the order location, system, network, signal, cell, each headed by its
        // name on its own line.
        sb.append(obj)
                .append("\nSYSTEM\n\n").append(this.system.toString())
                .append("\nNETWORK\n\n").append(this.network.toString())
                .append("\nSIGNAL\n\n").append(this.signal.toString())
                .append("\nCELL\n\n").append(this.cell.toString());
        return sb.toString();
    }
}
