package pl.rendator.rfcore.database;

import java.io.File;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.model.MeasurementRecord;

/**
 * Helper class for transmitting job plans
 */
public class ExportJob {

    /**
     * After an export, the file path and row count are set on this report.
     */
    private MeasurementRecord report;
    private AppState appState;
    // file the measurements are exported to
    private File exportFile;
    // number of exported rows
    private int rowCount;
    // store exported file here
    private File directory;

    /**
     * False until the exporter calls setSuccess with its outcome.
     */
    private boolean success;

    /**
     * @param report MeasurementRecord
     * @param appState AppState
     * @param directory File
     */
    public ExportJob(MeasurementRecord report, AppState appState, File directory) {
        this.report = report;
        this.appState = appState;
        this.directory = directory;

        // The file, count and outcome start empty and are filled by the exporter during the run.
        this.rowCount = 0;
        this.exportFile = null;
        this.success = false;
    }

    /** Get the report
     * @return MeasurementRecord
     */
    public MeasurementRecord getReport() {
        return report;
    }

    public void setExportFile(File exportFile) {
        this.exportFile = exportFile;
    }

    public void setSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }

    /**
     * @return AppState
     */
    public AppState getAppState() {
        return appState;
    }

    /**
     * @return File
     */
    public File getDirectory() {
        return directory;
    }

    public File getExportFile() {
        return exportFile;
    }



    public boolean isSuccess() {
        return success;
    }

    /**
     * @return int
     */
    public int getRowCount() {
        return rowCount;
    }

    public void incrementRowCount() {
        // Called once for each row written to the export file.
        this.rowCount++;
    }
}
