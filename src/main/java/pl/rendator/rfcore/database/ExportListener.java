/*
 * Adds one callback, onEvent with a DataStore, to the Stateful status-and-value contract.
 */
package pl.rendator.rfcore.database;

import pl.rendator.rfcore.state.Stateful;

public interface ExportListener extends Stateful {
    void onEvent(DataStore database);
}
