/*
 * Uploads the pinned measurement records held by the DataStore that onEvent last supplied. measure
 * looks up pinned ids under the "Measurment" class name and loads each one as a MeasurementRecord.
 * For each record it uploads the file and saves the record, then unpins it and deletes its local
 * file. It returns how many records it uploaded, or -1 when there is no store, no id list, or a
 * NullPointerException.
 */
package pl.rendator.rfcore.model;

import android.util.Log;

import com.parse.ParseException;

import java.io.File;
import java.util.List;

import pl.rendator.rfcore.database.PinnedRecordStore;
import pl.rendator.rfcore.database.DataStore;
import pl.rendator.rfcore.database.ExportListener;
import pl.rendator.rfcore.sync.Bootstrap;
import pl.rendator.rfcore.sync.ParseHelper;

/**
 * Uploads every pinned MeasurementRecord in the data store that onEvent supplies. Without a store,
 * every run returns -1.
 */
public class PendingMeasurementUploader extends PinnedRecordStore implements
        ExportListener {

    /**
     * Set only by onEvent; measure copies it into a local at the start of each run.
     */
    private DataStore store;

    private static boolean isStoreSet(DataStore store) {
        return store != null;
    }

    /**
     * A null data store sets the status to -1, so the uploader reports failure until a real one
     * arrives.
     */
    @Override
    public void onEvent(DataStore store) {
        // A non-null store leaves status unchanged here.
        this.store = store;
        if (!isStoreSet(this.store)) {
            this.status = -1;
        }
    }

    @Override
    public int measure() {
        int counter = 0;
        try {
            // Using the local copy keeps the whole run on one store, even if onEvent replaces the
            // field meanwhile.
            DataStore store = this.store;
            if (isStoreSet(store)) {
                // Same string as getName, so the lookup matches the records this store type
                // handles.
                List<Long> tempIds = store.findByClassName("Measurment");
                if (tempIds != null) {
                    for (Long pinId : tempIds) {
                        // Null ids are logged and skipped and do not count toward the result.
                        if (pinId == null) {
                            Log.w(TAG,
                                    "Corrupted pinned object Measurement with null pinId");
                            continue;
                        }

                        if (isStoreSet(store)) {
                            MeasurementRecord measurement = ParseHelper.castOrNull(
                                    store.findById(pinId),
                                    MeasurementRecord.class);
                            if (measurement != null) {
                                // Records failing validateAfterPin are skipped without a log, stay
                                // pinned and are not counted.
                                if (measurement.validateAfterPin()) {
                                    try {
                                        // The file is uploaded before the save so the saved record
                                        // carries it.
                                        MeasurementRecord.uploadFile(measurement);
                                        // A false save or any exception ends the loop but not the
                                        // method. With ids a, b, c and b failing, the run returns
                                        // 1, and c waits for a later run.
                                        if (!ParseHelper.saveObject(measurement)) {
                                            break;
                                        }
                                    } catch (ParseException e) {
                                        Log.w(TAG,
                                                "Save Measurement failed (" + e.getCode() + ")" + ", because of: "
                                                        + Bootstrap.getErrorMessage(e));
                                        // stop uploading the remaining measurements
                                        break;
                                    } catch (Exception e) {
                                        Log.w(TAG,
                                                "Save Measurement failed with unexpected exception, because of: "
                                                        + Bootstrap.getErrorMessage(e));
                                        break;
                                    }
                                    // Unpinning and deleting happen only after a successful save,
                                    // so a failed record keeps its pin and local file.
                                    ParseHelper.unpinObject(measurement);
                                    File file = measurement.getFile();
                                    if (file != null && file.exists()) {
                                        file.delete();
                                    }
                                    measurement.setFilePath(null);
                                    counter++;
                                }
                            } else {
                                Log.w(TAG,
                                        "Corrupted pinned object Measurement at pinId "
                                                + pinId);
                                continue;
                            }
                        } else {
                            return -1;
                        }
                    }
                } else {
                    return -1;
                }
            } else {
                return -1;
            }

            updateStatus();
            return counter;

        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
            return -1;
        }
    }

    @Override
    protected String getName() {
        return "Measurment";
    }

    @Override
    protected Class getType() {
        return MeasurementRecord.class;
    }
}
