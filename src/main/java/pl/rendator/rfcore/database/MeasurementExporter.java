package pl.rendator.rfcore.database;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.model.MeasurementRecord;
import pl.rendator.rfcore.state.StateException;
import pl.rendator.rfcore.task.TimedTask;
import pl.rendator.rfcore.sync.Bootstrap;

/**
 * Timed task that exports the measurement table to a compressed CSV file,
 * attaches it to the report and deletes the exported rows
 */
public class MeasurementExporter extends TimedTask {

    /**
     * Writes export metadata; does nothing at present.
     * @param rootDir File
     * @param state AppState
     */
    private void writeMeta(File rootDir, AppState state) {
    }

    /**
     * Task for export the db into file
     * @param job ExportJob
     * @return Boolean
     */
    private Boolean exportMeasurements(ExportJob job) {
        // The highest exported row id. The later delete stops here, so rows inserted after the
        // query are kept for the next run.
        long maxRowid = -1;
        try {
            File tempFile = File.createTempFile("measurement", ".zip", job.getDirectory());
            job.setExportFile(tempFile);

            FileOutputStream out = new FileOutputStream(tempFile);
            GZIPOutputStream zipOut = new GZIPOutputStream(new BufferedOutputStream(out));
            CSVWriter csvOut = new CSVWriter(new OutputStreamWriter(zipOut));
            // The header row is written before any data row.
            csvOut.writeNext(MeasurementTable.COLUMN_NAMES);
            {
                String sql = "select * from measurment";
                Cursor cursor = job.getAppState().getDataStore().getDatabase().rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        csvOut.writeNext(MeasurementTable.readRow(cursor));
                        long rowid = MeasurementTable.readId(cursor);
                        if (rowid > maxRowid) maxRowid = rowid;
                        job.incrementRowCount();
                    }
                    cursor.close();
                }
            }
            csvOut.flush();
            csvOut.close();

        } catch (SQLException e) {
            Log.e(TAG, Bootstrap.getErrorMessage(e), e);
            // On a read or write failure, nothing is saved and no rows are deleted.
            return false;
        } catch (IOException e) {
            Log.e(TAG, Bootstrap.getErrorMessage(e), e);
            return false;
        }

        MeasurementRecord report = job.getReport();
        report.setFilePath(job.getExportFile());
        report.setDataVersion(15);
        report.setCount(job.getRowCount());
        try {
            report.save(job.getAppState());
        } catch (StateException e) {
            // If the report cannot be saved, its file is removed and the rows stay, so the next
            // run exports them again.
            File reportFile = job.getExportFile();
            if (reportFile != null && reportFile.exists()) reportFile.delete();
            return false;
        }

        // delete the exported rows
        {
            // Runs only after the report was saved, so rows are never removed without a stored
            // export.
            String whereClause = MeasurementTable.ID.getName() + " <= " + maxRowid;
            int x = job.getAppState().getDataStore().getDatabase().delete("measurment", whereClause, null);
            Log.i(TAG, "Deleted " + x + " rows");
        }

        writeMeta(job.getDirectory(), job.getAppState());

        return true;
    }

    @Override
    protected int computeTimeout(Object job) {
        // The default interval is 30 * 60 * 1000 = 1800000 ms.
        return getIntervalMs((ExportJob) job);
    }

    @Override
    protected int computeProgress(Object job) {
        return getProgress((ExportJob) job);
    }

    @Override
    protected void execute(Object job) {
        applyResult((ExportJob) job);
    }

    /**
     * Runs the export and stores its outcome in the job.
     * @param job ExportJob
     */
    protected void applyResult(ExportJob job) {
        job.setSuccess(exportMeasurements(job));
    }

    /**
     * @return int
     */
    public int getProgress(ExportJob job) {
        // Always 0.
        return 0;
    }

    /**
     * Get the next timout of the service
     * @return int
     */
    protected int getIntervalMs(ExportJob job) {
        return 30 * 60 * 1000; //default 30min
    }
}
