/*
 * Pins a measurement record through ParseHelper, then closes and reopens the DataStore, so the
 * record has to be read back from storage. It then checks the record's fields, its device
 * reference, lookup by tag and class, the tag count and unpinning. The steps depend on their
 * order: the app is launched before the state is fetched, and the check after pinning expects the
 * referenced device to already have an id.
 */
package pl.rendator.rfcore.sync;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import by.selvono.mova.AppHost;
import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.database.DataStore;
import pl.rendator.rfcore.model.Device;
import pl.rendator.rfcore.model.MeasurementRecord;

/** The local pin store: objects come back from SQLite with their fields and references. */
@RunWith(RobolectricTestRunner.class)
public class PinStoreTest {

    @Test
    public void pinnedObjectComesBackByIdAndClassWithItsReferenceAndUnpinRemovesIt() {
        AppHost.launch();
        AppState state = CoreController.getInstance().getAppState();
        MeasurementRecord measurement = ParseHelper.createMeasurementRecord(state);
        measurement.setFilePath(new File("/data/measurement1.zip"));
        measurement.setCount(7);
        assertTrue(ParseHelper.pinObject(measurement));
        assertTrue("the referenced device is pinned first", state.getDevice().hasId());

        DataStore store = state.getDataStore();
        // Closing and reopening the store forces the next lookup to build a new object, which the
        // assertNotSame below confirms.
        store.close();
        store.open();
        MeasurementRecord restored = (MeasurementRecord) ParseHelper.getPinnedObject(measurement.getId());
        assertNotSame(measurement, restored);
        assertEquals(new File("/data/measurement1.zip"), restored.getFile());
        assertEquals(7, restored.getInt("count"));
        Device device = (Device) restored.getParseObject("device");
        assertEquals(state.getDevice().getDeviceId(), device.getDeviceId());
        assertEquals(state.getDevice().getId(), device.getId());
        // assertSame requires the lookup by tag to give the very instance that the id lookup
        // returned, while the same tag asked for as Device.class gives null.
        assertSame(restored, ParseHelper.getPinnedObjectByTag("Measurment", MeasurementRecord.class));
        assertNull(ParseHelper.getPinnedObjectByTag("Measurment", Device.class));
        assertEquals(1, ParseHelper.countPinned("Measurment"));

        assertTrue(ParseHelper.unpinObject(restored));
        // Once unpinned, the id lookup gives null and the tag count drops from 1 to 0.
        assertNull(ParseHelper.getPinnedObject(measurement.getId()));
        assertEquals(0, ParseHelper.countPinned("Measurment"));
    }
}
