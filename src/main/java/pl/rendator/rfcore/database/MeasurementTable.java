/*
 * Defines the measurement table's columns as SampleInfo constants and derives from them the create
 * statement, the names of the readable columns and the row-reading helpers. ALL_COLUMNS fixes the
 * physical column order used by create table. readRow relies on that same order to locate each
 * column in a cursor, so cursors must return columns in table order. READ_COLUMNS is ALL_COLUMNS
 * without the _id key. upgrade either rebuilds the table or appends the one newer column,
 * depending on the stored version.
 */
package pl.rendator.rfcore.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeasurementTable {
  public static final String TAG = MeasurementTable.class.getSimpleName();
  
  public static final String TABLE_NAME = "measurment";

  public static final SampleInfo ID = new SampleInfo("_id", ColumnType.INTEGER, "primary key autoincrement");
  public static final SampleInfo POS_LATITUDE = new SampleInfo("posLatitude", ColumnType.DOUBLE);
  public static final SampleInfo POS_LONGITUDE = new SampleInfo("posLongitude", ColumnType.DOUBLE);
  public static final SampleInfo POS_ACCURACY = new SampleInfo("posAccuracy", ColumnType.INTEGER);
  public static final SampleInfo POS_DATE = new SampleInfo("posDate", ColumnType.LONG);
  public static final SampleInfo DATE = new SampleInfo("date", ColumnType.LONG,
      "not null");
  public static final SampleInfo POS_IS_MOCK = new SampleInfo("posIsMock", ColumnType.INTEGER);
  public static final SampleInfo POS_MOCK_ENABLED = new SampleInfo("posMockEnabled", ColumnType.INTEGER);

  public static final SampleInfo NET_COUNTRY = new SampleInfo("netCountry", ColumnType.STRING);
  public static final SampleInfo NET_OPERATOR = new SampleInfo("netOperator", ColumnType.STRING);
  public static final SampleInfo NET_TYPE = new SampleInfo("netType", ColumnType.INTEGER);
  public static final SampleInfo NET_IS_ROAMING = new SampleInfo("netIsRoaming", ColumnType.INTEGER);
  public static final SampleInfo NET_CALL_STATE = new SampleInfo("netCallState", ColumnType.INTEGER);
  public static final SampleInfo NET_DATA_ACTIVITY = new SampleInfo("netDataActivity", ColumnType.INTEGER);
  public static final SampleInfo NET_DATA_STATE = new SampleInfo("netDataState", ColumnType.INTEGER);
  public static final SampleInfo SIG_CDMA_DBM = new SampleInfo("sigCdmaDbm", ColumnType.INTEGER);
  public static final SampleInfo SIG_CDMA_ECIO = new SampleInfo("sigCdmaEcio", ColumnType.INTEGER);
  public static final SampleInfo SIG_EVDO_DBM = new SampleInfo("sigEvdoDbm", ColumnType.INTEGER);
  public static final SampleInfo SIG_EVDO_ECIO = new SampleInfo("sigEvdoEcio", ColumnType.INTEGER);
  public static final SampleInfo SIG_EVDO_SNR = new SampleInfo("sigEvdoSnr", ColumnType.INTEGER);
  public static final SampleInfo SIG_GSM_SIGNAL_STRENGTH = new SampleInfo("sigGsmSignalStrength", ColumnType.INTEGER);
  public static final SampleInfo SIG_GSM_BIT_ERROR_RATE = new SampleInfo("sigGsmBitErrorRate", ColumnType.INTEGER);
  public static final SampleInfo SIG_IS_GSM = new SampleInfo("sigIsGsm", ColumnType.INTEGER);
  public static final SampleInfo CELL_IS_GSM = new SampleInfo("cellIsGsm", ColumnType.INTEGER);
  public static final SampleInfo CELL_CID = new SampleInfo("cellCid", ColumnType.INTEGER);
  public static final SampleInfo CELL_LAC = new SampleInfo("cellLac", ColumnType.INTEGER);
  public static final SampleInfo CELL_PSC = new SampleInfo("cellPsc", ColumnType.INTEGER);
  public static final SampleInfo CELL_IS_CDMA = new SampleInfo("cellIsCdma", ColumnType.INTEGER);
  public static final SampleInfo CELL_BASE_STATION_ID = new SampleInfo("cellBaseStationId", ColumnType.INTEGER);
  public static final SampleInfo CELL_NETWORK_ID = new SampleInfo("celLNetworkId", ColumnType.INTEGER);
  public static final SampleInfo CELL_SYSTEM_ID = new SampleInfo("cellSystemId", ColumnType.INTEGER);
  public static final SampleInfo SYS_INTERACTIVE = new SampleInfo("sysInteractive", ColumnType.INTEGER);
  public static final SampleInfo SYS_POWER = new SampleInfo("sysPower", ColumnType.INTEGER);
  public static final SampleInfo SIG_DBM = new SampleInfo("sigDbm", ColumnType.INTEGER);
  public static final SampleInfo NET_CON_TYPE = new SampleInfo("netConType", ColumnType.INTEGER);
  public static final SampleInfo NET_CONNECTION_STATE = new SampleInfo("netConnectionState", ColumnType.INTEGER);
  

  public static final SampleInfo NET_SUBSCRIBER_ID = new SampleInfo("netSubscriberId", ColumnType.STRING);
  public static final SampleInfo NET_SERVICE_STATE = new SampleInfo("netServiceState", ColumnType.INTEGER);
  
  public static final SampleInfo SIG_LTE_SIGNAL_STRENGTH = new SampleInfo("sigLteSignalStrength", ColumnType.INTEGER);
  public static final SampleInfo SIG_LTE_CQI = new SampleInfo("sigLteCqi", ColumnType.INTEGER);
  public static final SampleInfo SIG_LTE_RSRP = new SampleInfo("sigLteRsrp", ColumnType.INTEGER);
  public static final SampleInfo SIG_LTE_RSRQ = new SampleInfo("sigLteRsrq", ColumnType.INTEGER);
  public static final SampleInfo SIG_LTE_RSSNR = new SampleInfo("sigLteRssnr", ColumnType.INTEGER);
  
  /**
   * This order is the column order of create table and the cursor index readRow uses for each
   * column: _id is 0, date is 1, and netServiceState, the last of 43 columns, is 42. New columns
   * must go at the end, where ALTER TABLE ADD COLUMN puts them on upgraded databases; otherwise
   * indexes would differ between upgraded and freshly created databases.
   */
  public static final List ALL_COLUMNS = Arrays.asList(new SampleInfo[] {
      ID, DATE,  POS_DATE, POS_LATITUDE, POS_LONGITUDE, POS_ACCURACY,
      POS_IS_MOCK, POS_MOCK_ENABLED, 
      NET_COUNTRY, NET_OPERATOR, NET_TYPE, NET_IS_ROAMING, 
      NET_CALL_STATE, NET_DATA_ACTIVITY, NET_DATA_STATE, 
      SIG_CDMA_DBM, SIG_CDMA_ECIO, SIG_EVDO_DBM, SIG_EVDO_ECIO, SIG_EVDO_SNR,
      SIG_GSM_SIGNAL_STRENGTH, SIG_GSM_BIT_ERROR_RATE, SIG_IS_GSM,
      SIG_LTE_SIGNAL_STRENGTH, SIG_LTE_RSRP, SIG_LTE_RSRQ, SIG_LTE_RSSNR, SIG_LTE_CQI, CELL_IS_GSM,
      CELL_CID, CELL_LAC, CELL_PSC, CELL_IS_CDMA,
      CELL_BASE_STATION_ID, CELL_NETWORK_ID, CELL_SYSTEM_ID, 
      SYS_INTERACTIVE, SYS_POWER, SIG_DBM, 
      NET_CONNECTION_STATE, NET_CON_TYPE, NET_SUBSCRIBER_ID, NET_SERVICE_STATE
  });

  /**
   * Holds the same columns in the same order as ALL_COLUMNS minus _id, 42 entries in all. This is
   * the shape of each row readRow returns and of COLUMN_NAMES.
   */
  public static final List READ_COLUMNS = Arrays.asList(new SampleInfo[] {
      DATE,  POS_DATE, POS_LATITUDE, POS_LONGITUDE, POS_ACCURACY,
      POS_IS_MOCK, POS_MOCK_ENABLED, 
      NET_COUNTRY, NET_OPERATOR, NET_TYPE, NET_IS_ROAMING, 
      NET_CALL_STATE, NET_DATA_ACTIVITY, NET_DATA_STATE, 
      SIG_CDMA_DBM, SIG_CDMA_ECIO, SIG_EVDO_DBM, SIG_EVDO_ECIO, SIG_EVDO_SNR,
      SIG_GSM_SIGNAL_STRENGTH, SIG_GSM_BIT_ERROR_RATE, SIG_IS_GSM, SIG_LTE_SIGNAL_STRENGTH,
      SIG_LTE_RSRP, SIG_LTE_RSRQ, SIG_LTE_RSSNR, SIG_LTE_CQI, CELL_IS_GSM,
      CELL_CID, CELL_LAC, CELL_PSC, CELL_IS_CDMA,
      CELL_BASE_STATION_ID, CELL_NETWORK_ID, CELL_SYSTEM_ID, 
      SYS_INTERACTIVE, SYS_POWER, SIG_DBM, 
      NET_CONNECTION_STATE, NET_CON_TYPE, NET_SUBSCRIBER_ID, NET_SERVICE_STATE
  });
  
  
  /**
   * Must stay below READ_COLUMNS. Static fields initialize in textual order, so moving this line
   * above would run getColumnNames while READ_COLUMNS is still null and fail class loading.
   */
  public static final String[] COLUMN_NAMES = getColumnNames();

  /**
   * Collects the name of each READ_COLUMNS entry in order, so element 0 is "date" and element 1 is
   * "posDate".
   */
  private static String[] getColumnNames() {
    ArrayList result = new ArrayList();
    for (int i = 0; i < READ_COLUMNS.size(); ++i) {
      result.add(((SampleInfo)READ_COLUMNS.get(i)).getName());
    }
    
    return (String[])result.toArray(new String[READ_COLUMNS.size()]);
    
  }
  
  /**
   * Built once at class load from ALL_COLUMNS, which is declared above it and so is already set.
   */
  private static final String CREATE_TABLE_SQL = buildCreateTableSql();

  /**
   * Joins each column's describe() text with commas inside the create table statement, in
   * ALL_COLUMNS order.
   */
  private static String buildCreateTableSql() {
    StringBuilder create = new StringBuilder();
    boolean first = true;

    create.append("create table ");
    create.append(TABLE_NAME);
    create.append(" (");

    for (SampleInfo sample : (List<SampleInfo>) ALL_COLUMNS) {
      if (first) {
        first = false;
      } else {
        create.append(", ");
      }

      create.append(sample.describe());
    }

    create.append(");");

    return create.toString();
  }

  public static void createTable(SQLiteDatabase db) {
    db.execSQL(CREATE_TABLE_SQL);
  }

  /**
   * Versions below 14 lose all measurements: the table is dropped and recreated with the full
   * current column set. Version 14 lacks only netServiceState, which is appended. Any version from
   * 15 up is left unchanged. For example, going from 10 to 15 rebuilds the table, while going from
   * 14 to 15 keeps every row and adds the column.
   */
  public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 14) {
      Log.w(MeasurementTable.class.getName(), "Upgrading database from version "
          + oldVersion + " to " + newVersion
          + ", which will destroy all old data");
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
      createTable(db);
    } else if (oldVersion == 14) {
      addColumn(db, NET_SERVICE_STATE);
    }
  }

  /**
   * Any SQLException from the ALTER is treated as the column already existing and is only logged,
   * so the upgrade carries on.
   */
  private static void addColumn(SQLiteDatabase db, SampleInfo column) {
    try {
      db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + column.describe());
    } catch (SQLException exception) {
      Log.i(TAG, "Column " + column.getName() + " already exists");
    }
  }

  /**
   * Returns one string per READ_COLUMNS entry, converted by that column's type and read from the
   * column's index in ALL_COLUMNS. So date is read from cursor index 1 and lands at position 0 of
   * the result.
   */
  public static String[] readRow(Cursor cursor) {
    ArrayList result = new ArrayList();

    for (SampleInfo i : (List<SampleInfo>) READ_COLUMNS) {
      result.add(i.getType().readString(cursor,
          ALL_COLUMNS.indexOf(i)));
    }

    return (String[]) result.toArray(new String[result.size()]);
  }
  
  /**
   * Column 0 holds _id when the cursor returns the table's columns in ALL_COLUMNS order.
   */
  public static long readId(Cursor cursor) {
    return cursor.getLong(0);
  }
}
