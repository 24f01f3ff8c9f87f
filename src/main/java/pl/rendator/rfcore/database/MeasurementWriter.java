/*
 * Receives a DataStore through the export event and writes each incoming Report as a measurement
 * row. It keeps the last report as its value, and a status that is -1 without a store and
 * otherwise counts rows.
 */
package pl.rendator.rfcore.database;

import android.database.DatabaseUtils;

import pl.rendator.rfcore.cell.Report;
import pl.rendator.rfcore.state.BaseStatus;

public class MeasurementWriter extends BaseStatus implements ExportListener {
  public static final String TAG = MeasurementWriter.class.getSimpleName();

  private DataStore dao;

  public static MeasurementWriter create() {
    return new MeasurementWriter();
  }

  @Override
  public void onEvent(DataStore dao) {
    this.dao = dao;
    if (null == this.dao) {
      // Status is set to -1 only for a null store. A non-null store leaves the previous status in
      // place until updateStatus recounts.
      this.status = -1;
    }
  }

  public void writeMeasurement(Report sample) {
    value = sample;

    if (null == dao) {
      return;
    }

    dao.insertMeasurement(sample.getTimestamp(), sample.getNetwork(), sample.getLocation(), sample.getCell(),
          sample.getSignal(), sample.getSystem());

    // Once status is -1 it stays there. Otherwise it counts each write handed to the store,
    // whatever row id insertMeasurement returned.
    if (status == -1) {
      return;
    }

    ++this.status;
  }

  @Override
  public void setState(Object object) {
    writeMeasurement((Report) object);
  }

  @Override
  public void refresh() {
    if (null == value) {
      // A placeholder report with timestamp 0 and no parts, created only when nothing has been
      // written yet.
      value = new Report(0L, null, null, null, null, null);
    }
  }

  @Override
  public void updateStatus() {
    if (null == dao || !dao.isOpen()) {
      status = -1;
      return;
    }

    // Replaces the running count with the table's actual number of rows.
    status = (int) DatabaseUtils.queryNumEntries(dao.getDatabase(),
        MeasurementTable.TABLE_NAME);
  }

  @Override
  public int measure() {
    return -1;
  }
}
