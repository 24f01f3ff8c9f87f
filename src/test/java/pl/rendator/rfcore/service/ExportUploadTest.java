/*
 * Checks the export of stored measurement rows into a gzip CSV attached to a pinned
 * MeasurementRecord, and the autosave upload of that record and a pinned latency result to the
 * Parse backend. setUp launches the host, takes its service and app state, and records every local
 * broadcast of the two END actions, which awaitBroadcast waits for. export writes two reports,
 * clears exportDate so an export is due, starts it and returns the pinned record. The upload tests
 * build on export and check a successful upload, an upload refused by class permissions, and what
 * stays on the device in each case.
 */
package pl.rendator.rfcore.service;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import by.selvono.mova.AppHost;
import pl.rendator.ParseRest;
import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.cell.Report;
import pl.rendator.rfcore.database.MeasurementTable;
import pl.rendator.rfcore.measure.LatencyTest;
import pl.rendator.rfcore.model.MeasurementRecord;
import pl.rendator.rfcore.sync.ParseHelper;
import pl.rendator.rfcore.tests.templates.TemplateBuilder;

/** The export of the measurement rows and the upload (autosave) to the backend. */
@RunWith(RobolectricTestRunner.class)
public class ExportUploadTest {

    private GsmService service;
    private AppState state;
    /**
     * Keeps every matching Intent in arrival order, so awaitBroadcast can return the first one
     * with a given action together with its extras.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();

    @Before
    public void setUp() {
        service = AppHost.launch().service.get();
        state = CoreController.getInstance().getAppState();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("pl.rendator.sdk.databaseExport.END");
        filter.addAction("pl.rendator.sdk.export.END");
        LocalBroadcastManager.getInstance(service).registerReceiver(receiver, filter);
    }

    private Intent awaitBroadcast(final String action) throws Exception {
        ParseRest.await(() -> broadcasts.stream().anyMatch(i -> action.equals(i.getAction())));
        // findFirst().get() cannot fail here, because the await returns only after a matching
        // Intent exists.
        return broadcasts.stream().filter(i -> action.equals(i.getAction())).findFirst().get();
    }

    private MeasurementRecord export() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Two reports, at 1490000000000 and 1490000000001, become the two rows counted and
            // exported below.
            state.getMeasurementWriter().setState(new Report(1490000000000L + i, null, null, null, null, null));
        }
        // With exportDate at 0 an export is due, so startMeasurementIfNeeded must start one and
        // answer true.
        ReflectionHelpers.setField(state, "exportDate", 0L);
        assertTrue(service.startMeasurementIfNeeded());
        awaitBroadcast("pl.rendator.sdk.databaseExport.END");
        // The record is looked up by its pin tag only after the export's END broadcast has
        // arrived.
        return (MeasurementRecord) ParseHelper.getPinnedObjectByTag("Measurment", MeasurementRecord.class);
    }

    @Test
    public void rowsAreExportedAsGzipCsvIntoAPinnedMeasurement() throws Exception {
        MeasurementRecord measurement = export();

        // After writing the file, the export leaves the measurement table empty.
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(
                state.getDataStore().getDatabase(), MeasurementTable.TABLE_NAME));
        assertEquals(2, measurement.getInt("count"));
        assertEquals(15, measurement.getInt("dataVersion"));
        List<String> lines = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                new GZIPInputStream(new FileInputStream(measurement.getFile())), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                lines.add(line);
            }
        }
        // One header line plus one line per row gives 1 + 2 = 3 lines.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).startsWith("\"date\",\"posDate\""));
        // The date comes first as a quoted string, and the empty posDate leaves an empty field.
        assertTrue(lines.get(1).startsWith("\"1490000000000\",,"));
    }

    @Test
    public void autosaveUploadsTheFileAndPinnedResultsThenUnpinsThem() throws Exception {
        MeasurementRecord measurement = export();
        File file = measurement.getFile();
        // A latency result is pinned next to the measurement, so the upload has a second kind of
        // pinned object to send.
        LatencyTest latency = new TemplateBuilder(false).createLatencyConfig(state);
        latency.setTarget(pl.rendator.rfcore.model.Target.defaultTarget);
        assertTrue(ParseHelper.pinObject(latency));
        state.getLatencyTests().updateStatus();

        assertTrue(service.shouldAutosave());
        Intent end = awaitBroadcast("pl.rendator.sdk.export.END");

        // On success the local file is deleted and no Measurment object stays pinned.
        assertTrue(end.getBooleanExtra("success", false));
        assertFalse(file.exists());
        assertEquals(0, ParseHelper.countPinned("Measurment"));
        JSONObject stored = ParseRest.call("GET", "classes/Measurment?order=-createdAt&limit=1", null)
                .getJSONArray("results").getJSONObject(0);
        assertEquals(2, stored.getInt("count"));
        // The uploaded file's name ends in signal.zip.
        assertTrue(stored.getJSONObject("data").getString("name").endsWith("signal.zip"));
        JSONObject latencyStored = ParseRest.call("GET", "classes/Latency?order=-createdAt&limit=1", null)
                .getJSONArray("results").getJSONObject(0);
        assertEquals(20, latencyStored.getInt("count"));
        JSONObject installation = ParseRest.call("GET", "installations/"
                + com.parse.ParseInstallation.getCurrentInstallation().getObjectId(), null);
        // The upload also writes an autoSave field on the server installation.
        assertTrue(installation.has("autoSave"));
    }

    @Test
    public void aRefusedUploadKeepsTheRecordAndItsFile() throws Exception {
        MeasurementRecord measurement = export();
        // The class is created first so the schema PUT has something to change; empty create and
        // update permissions refuse writes while get and find stay open.
        ParseRest.call("POST", "schemas/Measurment", "{\"className\":\"Measurment\"}");
        ParseRest.call("PUT", "schemas/Measurment", "{\"classLevelPermissions\":{\"create\":{},"
                + "\"update\":{},\"get\":{\"*\":true},\"find\":{\"*\":true}}}");
        try {
            assertTrue(service.shouldAutosave());
            awaitBroadcast("pl.rendator.sdk.export.END");
        } finally {
            // The permissions are restored in finally, so later tests can create records even if
            // the wait fails.
            ParseRest.call("PUT", "schemas/Measurment", "{\"classLevelPermissions\":{\"create\":{\"*\":true},"
                    + "\"update\":{\"*\":true},\"get\":{\"*\":true},\"find\":{\"*\":true},"
                    + "\"delete\":{\"*\":true},\"addField\":{\"*\":true}}}");
        }
        // After a refused upload the file and the one pinned record both remain.
        assertTrue(measurement.getFile().exists());
        assertEquals(1, ParseHelper.countPinned("Measurment"));
    }
}
