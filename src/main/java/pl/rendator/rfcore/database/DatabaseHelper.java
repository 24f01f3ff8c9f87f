/*
 * Opens the measurement database file at schema version 15. It creates both the measurement and
 * parse tables on first use and hands each upgrade to every table's own upgrade rule, measurement
 * table first.
 */
package pl.rendator.rfcore.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
  private static final int DB_VERSION = 15;
  private static final String DB_FILENAME = "measurment.db";

  public static final String TAG = SQLiteOpenHelper.class.getSimpleName();

  public DatabaseHelper(Context context) {
    super(context, DB_FILENAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase database) {
    MeasurementTable.createTable(database);
    ParseTable.createTable(database);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    MeasurementTable.upgrade(db, oldVersion, newVersion);
    ParseTable.upgrade(db, oldVersion, newVersion);
  }

  /**
   * Left empty, so opening a file whose version is above 15 keeps its tables as they are instead
   * of taking the base class's default, which throws.
   */
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
