package pl.rendator.rfcore.model;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.state.Stateful;
import pl.rendator.rfcore.sync.Bootstrap;
import pl.rendator.rfcore.sync.ParseHelper;

/**
 * The Parse class name must match the string the uploader passes to findByClassName and returns
 * from getName, so all three change together.
 */
@ParseClassName("Measurment")
public class MeasurementRecord extends UserRecord {

	public final static String TAG = "k";

	private ParseFileField dataField = new ParseFileField(this, "data");

	private IntegerField dataVersionField = new IntegerField(this, "dataVersion");
	private FileField dataFilePathField = new FileField(this, "dataFilePath");
	private IntegerField countField = new IntegerField(this, "count");
	private DateField preparedAtField = new DateField(this, "preparedAt");
	private BooleanField orphanedField = new BooleanField(this, "orphaned");


	/**
	 * Returns null for a missing file, a zero-length file or any read error, and callers treat
	 * null as nothing to upload. The length is cast to int and the file is read into one array.
	 */
	private static byte[] readFileBytes(File file) {
		if (!file.exists())
			return null;

		int size = (int) file.length();
		if (size == 0)
			return null;

		byte[] bytes = new byte[size];
		BufferedInputStream buf = null;
		try {
			buf = new BufferedInputStream(new FileInputStream(file));
			buf.read(bytes, 0, bytes.length);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not found: " + Bootstrap.getErrorMessage(e));
			return null;
		} catch (IOException e) {
			Log.e(TAG, "IO error: " + Bootstrap.getErrorMessage(e));
			return null;
		} finally {
			if (buf != null) {
				try {
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bytes;
	}

	/**
	 * Does nothing when no local path is set or the file yields no bytes. Otherwise the bytes are
	 * wrapped as "signal.zip" and set on the data field, and the caller still has to save the
	 * record.
	 */
	public static void uploadFile(MeasurementRecord measurement)
			throws ParseException {
		File file = measurement.getFile();

		if (file == null) {
			return;
		}

		Log.d(TAG, "Exporting file " + file.getAbsolutePath());

		byte[] bytes = readFileBytes(file);
		if (bytes == null) {
			Log.d(TAG, "File is empty!");
			return;
		}
		ParseFile parseFile = new ParseFile("signal.zip", bytes);
		ParseHelper.saveFile(parseFile);
		measurement.setParseFile(parseFile);
		Log.d(TAG, "File saved to Parse " + parseFile.getUrl());
	}


	public void setParseFile(ParseFile value) {
		this.dataField.setValue(value);
	}

	public void setFilePath(File value) {
		this.dataFilePathField.setValue(value);
	}

	/**
	 * A non-null date also becomes the record's creation time in milliseconds. A null date clears
	 * only the prepared-at field.
	 */
	public void setPreparedAt(Date value) {
		this.preparedAtField.setValue(value);
		if (value != null) {
			this.setCreationTime(value.getTime());
		}
	}

	public void setDataVersion(Integer value) {
		this.dataVersionField.setValue(value);
	}

	public void setCount(Integer value) {
		this.countField.setValue(value);
	}

	public File getFile() {
		return (File) this.dataFilePathField.getValue();
	}

	public static PendingMeasurementUploader newUploader() {
		return new PendingMeasurementUploader();
	}

	/**
	 * For this record type, the repository is the uploader taken from the app state.
	 */
	@Override
	public Stateful getRepository(AppState appState) {
		return getUploader(appState);
	}

	public PendingMeasurementUploader getUploader(AppState appState) {
		return appState.getMeasurementUploader();
	}
}
