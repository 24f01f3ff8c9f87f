/*
 * Download transfer test stored as Parse class "Download", carrying a file name on top of the
 * shared transfer settings. The target creates the measurement, and writeTo fills it with the base
 * settings, the target's transfer address, download mode and the file; saveTo and
 * onResultCompleted both go through writeTo, so a target must be set before any of them is used.
 */
package pl.rendator.rfcore.measure;

import com.parse.ParseClassName;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.model.StringProperty;
import pl.rendator.rfcore.runner.Measurement;
import pl.rendator.rfcore.runner.NetworkMeasurement;
import pl.rendator.rfcore.runner.TransferMeasurement;
import pl.rendator.rfcore.state.Stateful;

@ParseClassName("Download")
public class DownloadTest extends TransferSettings {

    private StringProperty file = new StringProperty(this, "file");

    public static DownloadTestStore newStore() {
        return new DownloadTestStore();
    }

    public void setFile(String value) {
        file.setValue(value);
    }

    @Override
    public InternalTestType getTestType() {
        return InternalTestType.DOWNLOAD;
    }

    @Override
    public Measurement createMeasurement() {
        return newDownloadRequest();
    }

    @Override
    public void writeTo(TransferMeasurement dest) {
        super.writeTo(dest);
        // Base settings are written first, then overridden or extended with the download-specific
        // values.
        dest.setAddress(getTarget().getTransferAddress());
        dest.setDownloadMode();
        dest.setFile(getFile());
    }

    public String getFile() {
        return file.getValue();
    }

    public TransferMeasurement newDownloadRequest() {
        return getTarget().createTransferMeasurement();
    }

    @Override
    public void saveTo(NetworkMeasurement result) {
        // The measurement must be a TransferMeasurement, as created by newDownloadRequest, or the
        // cast throws.
        writeTo((TransferMeasurement) result);
    }

    @Override
    public void onResultCompleted(Measurement result) {
        writeTo((TransferMeasurement) result);
    }

    @Override
    public Stateful getRepository(AppState state) {
        return state.getDownloadTests();
    }
}
