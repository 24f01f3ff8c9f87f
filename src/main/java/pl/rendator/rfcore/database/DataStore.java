/*
 * Persists two kinds of records in the SQLite database reached through DatabaseHelper: StateHolder
 * objects, flattened into Snapshot rows of the parse table, and measurement rows built from
 * network, location, cell, signal and device readings. open() must be called first, because it
 * creates the in-memory cache and obtains the writable database. Each query and write method
 * checks isOpen() and returns null, -1 or false instead of touching a closed store. Object lookups
 * go through parseObject, which reads and fills the cache keyed by local row id, so a row yields
 * the same StateHolder instance between opens. insertObject and deleteObject keep that cache in
 * step with the table.
 */
package pl.rendator.rfcore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import pl.rendator.rfcore.CoreController;
import pl.rendator.rfcore.cell.CellInfo;
import pl.rendator.rfcore.cell.CellSignal;
import pl.rendator.rfcore.cell.DeviceState;
import pl.rendator.rfcore.cell.LocationFix;
import pl.rendator.rfcore.cell.NetworkState;
import pl.rendator.rfcore.model.Snapshot;
import pl.rendator.rfcore.model.StateHolder;
import pl.rendator.rfcore.sync.ParseHelper;

public class DataStore {
  public static final String TAG = DataStore.class.getSimpleName();

  private SQLiteDatabase database;
  private DatabaseHelper helper;
  /**
   * Maps a Long local row id to its StateHolder. It is replaced with an empty map on every open(),
   * so objects restored before a reopen are not reused. It is a concurrent map so that putIfAbsent
   * in parseObject can settle two threads restoring the same row.
   */
  private ConcurrentHashMap cache;

  public DataStore(Context context) {
    helper = new DatabaseHelper(context);
    // Stays null until open(), so isOpen() is false and every lookup returns its failure value
    // before that call.
    database = null;
  }

  public void open() {
    cache = new ConcurrentHashMap();
    // The cache is created before the database, so it already exists when isOpen() first reports
    // true.
    database = helper.getWritableDatabase();
  }

  public void close() {
    if (!isOpen()) {
      return;
    }
    // Closes through the helper, which closes the database it opened. The field keeps its
    // reference, and isOpen() turns false because that database now reports itself closed.
    helper.close();
  }

  public SQLiteDatabase getDatabase() {
    return database;
  }

  public boolean isOpen() {
    return (database != null && database.isOpen());
  }

  /**
   * Runs a query whose single bound argument is the class name and collects column 0 of each row
   * as a Long id, in the order the query sorts. It returns an empty list when nothing matches. It
   * returns null when the store is closed, no cursor comes back, reading throws, or the store
   * closes midway. The cursor is closed in the finally block on every path.
   */
  private List queryIds(String query, String className) {
    if (!isOpen()) {
      return null;
    }
    Cursor cursor = database.rawQuery(query, new String[] { className });

    if (null == cursor) {
      return null;
    }

    ArrayList ids = new ArrayList();

    try {
      // Re-checking isOpen() on each row makes a close() during iteration end the loop instead of
      // reading from a closed database.
      while (isOpen()) {
        if (!cursor.moveToNext()) {
          return ids;
        }
        long id = cursor.getLong(0);
        ids.add(id);
      }
    } catch (Exception ex) {
      Log.e(TAG, "Error getting id from cursor", ex);
      return null;
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }
    // the database was closed while reading
    return null;
  }

  /**
   * Returns the ids of all rows with this class name, oldest date first; see queryIds for the null
   * and empty cases.
   */
  public List findByClassName(String className) {
    return queryIds(ParseTable.SELECT_BY_CLASS_NAME, className);
  }

  /**
   * Same as findByClassName, but skips rows whose savedData column is null or empty.
   */
  public List findSavedByClassName(String className) {
    return queryIds(ParseTable.SELECT_SAVED_BY_CLASS_NAME, className);
  }

  /**
   * Reads only the first row of the cursor and closes the cursor whatever happens. Column
   * positions follow ParseTable.COLUMNS: 0 is the local id, 1 the class name, 2 the object id, 3
   * the date, 4 the JSON data and 5 the comma-separated saved keys. A cached object for the id is
   * returned as is, without reading the rest of the row. Returns null when there is no row, when
   * the class name is null or empty, or on any exception.
   */
  private StateHolder parseObject(Cursor cursor) {
    if (null == cursor) {
      return null;
    }

    try {
      if (!cursor.moveToNext()) {
        return null;
      }

      long localId = cursor.getLong(0);
      // On a cache hit no Snapshot is built, so later lookups see the cached object's current
      // state rather than the stored row contents.
      StateHolder object = (StateHolder) cache.get(localId);
      if (null != object) {
        return object;
      }

      String className = cursor.getString(1);
      if (null != className && className.length() != 0) {
        Snapshot snapshot = new Snapshot();

        snapshot.setLocalId(localId);
        snapshot.setClassName(className);
        snapshot.setObjectId(cursor.getString(2));
        snapshot.setTimestamp(cursor.getLong(3));
        snapshot.setData(ParseHelper.parseJson(cursor.getString(4)));
        snapshot.setKeys(ParseHelper.splitCsv(cursor.getString(5)));

        object = ParseHelper.restoreObject(snapshot);

        // putIfAbsent keeps the first instance stored for this id. If another thread restored and
        // cached the same row meanwhile, that instance is returned and the one just built is
        // dropped, so callers share one object per row.
        StateHolder other = (StateHolder) cache.putIfAbsent(localId, object);
        if (null != other) {
          return other;
        }

        return object;
      }

      return null;
    } catch (Exception ex) {
      Log.e(TAG, "Error getting object from cursor", ex);
      return null;
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }
  }

  /**
   * Looks up one row by local id. The id is bound as a decimal string, so 42 becomes "42".
   */
  public StateHolder findById(long id) {

    if (!isOpen()) {
      return null;
    }
    String query = ParseTable.SELECT_BY_ID;
    Cursor cursor = database.rawQuery(query, new String[] { Long.toString(id) });

    return parseObject(cursor);
  }

  /**
   * Returns the newest row by date for the class name, because the query sorts descending with
   * limit 1.
   */
  public StateHolder findLatestByClassName(String className) {
    if (!isOpen()) {
      return null;
    }
    Cursor cursor = database.rawQuery(ParseTable.SELECT_LATEST_BY_CLASS_NAME, new String[] { className });

    return parseObject(cursor);
  }

  /**
   * Returns the number of rows with this class name, or 0 when there are none. It returns -1 when
   * the store is closed, no cursor comes back or reading fails, so -1 never collides with a real
   * count.
   */
  public int countByClassName(String className) {
    if (!isOpen()) {
      return -1;
    }
    Cursor cursor = database.rawQuery(ParseTable.COUNT_BY_CLASS_NAME, new String[] { className });

    if (null == cursor) {
      return -1;
    }

    try {
      if (!cursor.moveToNext()) {
        return -1;
      }

      return cursor.getInt(0);
    } catch (Exception ex) {
      Log.e(TAG, "Error getting " + className + " count", ex);
      return -1;
    } finally {
      if (null != cursor) {
        cursor.close();
      }
    }
  }

  /**
   * Writes the object's snapshot as one parse row. If the snapshot already carries a local id,
   * that id is written and CONFLICT_REPLACE replaces any row with the same _id, so saving a stored
   * object again keeps its id. Without an id, SQLite assigns a new one. On success the object gets
   * the row id and is put into the cache, overwriting any earlier instance for that id. Returns
   * false when the store is closed or the insert returns -1.
   */
  public boolean insertObject(StateHolder object) {
    Snapshot snapshot = object.toSnapshot();

    ContentValues values = new ContentValues();
    if (null != snapshot.getLocalId()) {
      values.put(ParseTable.ID.getName(), snapshot.getLocalId());
    }
    values.put(ParseTable.CLASS_NAME.getName(), snapshot.getClassName());
    values.put(ParseTable.OBJECT_ID.getName(), snapshot.getObjectId());
    values.put(ParseTable.DATE.getName(), snapshot.getTimestamp());
    values.put(ParseTable.DATA.getName(), ParseHelper.jsonToString(snapshot.getData()));
    // Saved keys are stored as one comma-joined string, which parseObject splits back with
    // splitCsv.
    values.put(ParseTable.SAVED_DATA.getName(), ParseHelper.joinWithComma(snapshot.getKeys()));

    if (!isOpen()) {
      return false;
    }

    long localId = database.insertWithOnConflict(ParseTable.TABLE_NAME, null, values,
        SQLiteDatabase.CONFLICT_REPLACE);
    if (-1 == localId) {
      Log.w(TAG, snapshot.getClassName() + " pin failed");
      return false;
    }

    object.setId(localId);
    cache.put(localId, object);
    return true;
  }

  /**
   * Removes the object's row and clears its id and cache entry. An object with no id was never
   * stored, so that case counts as success. The number of deleted rows is not checked, so true
   * comes back even when no row had that id.
   */
  public boolean deleteObject(StateHolder object) {
    Long localId = object.getId();
    if (null == localId) {
      return true;
    }

    if (!isOpen()) {
      return false;
    }
    // The id is a Long taken from the object, so concatenation yields a where clause such as "_id
    // = 42".
    database.delete(ParseTable.TABLE_NAME, ParseTable.ID.getName() + " = "
        + localId, null);

    object.setId(null);
    cache.remove(localId);
    return true;
  }

  /**
   * Flattens one set of readings into a measurement row, one column per reading. It returns the
   * new row id, or -1 when the store is closed or the insert fails. Each getValue() result is cast
   * to the column's Java type, so a reading holding another type throws ClassCastException before
   * anything is written. Boolean readings go into columns declared INTEGER.
   */
  public long insertMeasurement(final long timestamp, final NetworkState networkState,
      final LocationFix locationFix, final CellInfo cell,
      final CellSignal signal, final DeviceState state) {
    ContentValues values = new ContentValues();

    values.put(MeasurementTable.DATE.getName(), timestamp);
    
    values.put(MeasurementTable.POS_DATE.getName(), (Long) locationFix.getFixTime().getValue());
    values.put(MeasurementTable.POS_LATITUDE.getName(), (Double) locationFix.getLatitude().getValue());
    values.put(MeasurementTable.POS_LONGITUDE.getName(), (Double) locationFix.getLongitude().getValue());
    values.put(MeasurementTable.POS_ACCURACY.getName(), (Integer) locationFix.getAccuracy().getValue());
    values.put(MeasurementTable.POS_IS_MOCK.getName(), (Boolean) locationFix.getMockLocation().getValue());
    values.put(MeasurementTable.POS_MOCK_ENABLED.getName(), (Boolean) locationFix.getMockEnabled().getValue());
    
    values.put(MeasurementTable.NET_COUNTRY.getName(), (String) networkState.getNetworkCountryIso().getValue());
    values.put(MeasurementTable.NET_OPERATOR.getName(), (String) networkState.getNetworkOperator().getValue());
    values.put(MeasurementTable.NET_TYPE.getName(), (Integer) networkState.getNetworkType().getValue());
    values.put(MeasurementTable.NET_IS_ROAMING.getName(), (Boolean) networkState.getIsRoaming().getValue());
    values.put(MeasurementTable.NET_CALL_STATE.getName(), (Integer) networkState.getCallState().getValue());
    values.put(MeasurementTable.NET_DATA_ACTIVITY.getName(), (Integer) networkState.getDataActivity().getValue());
    values.put(MeasurementTable.NET_DATA_STATE.getName(), (Integer) networkState.getDataState().getValue());
    values.put(MeasurementTable.NET_CONNECTION_STATE.getName(), (Integer) networkState.getConnectionState().getValue());
    values.put(MeasurementTable.NET_CON_TYPE.getName(), (Integer) networkState.getConnectionType().getValue());
    values.put(MeasurementTable.NET_SERVICE_STATE.getName(), (Integer) networkState.getServiceState().getValue());

    // The subscriber id is kept only when CoreController allows it; otherwise the column receives
    // an empty string instead of the value.
    String subscriberId = (String) networkState.getSubscriberId().getValue();
    String subscriberValue = CoreController.getInstance().isSubscriberAllowed(subscriberId) ? subscriberId : "";
    values.put(MeasurementTable.NET_SUBSCRIBER_ID.getName(), subscriberValue);
    
    values.put(MeasurementTable.SIG_CDMA_DBM.getName(), (Integer) signal.getCdmaRssi().getValue());
    values.put(MeasurementTable.SIG_CDMA_ECIO.getName(), (Integer) signal.getCdmaEcIo().getValue());
    values.put(MeasurementTable.SIG_EVDO_DBM.getName(), (Integer) signal.getEvdoRssi().getValue());
    values.put(MeasurementTable.SIG_EVDO_ECIO.getName(), (Integer) signal.getEvdoEcIo().getValue());
    values.put(MeasurementTable.SIG_EVDO_SNR.getName(), (Integer) signal.getEvdoSnr().getValue());
    values.put(MeasurementTable.SIG_GSM_SIGNAL_STRENGTH.getName(), (Integer) signal.getGsmSignal().getValue());
    values.put(MeasurementTable.SIG_GSM_BIT_ERROR_RATE.getName(), (Integer) signal.getGsmBitError().getValue());
    values.put(MeasurementTable.SIG_IS_GSM.getName(), (Boolean) signal.getIsGsm().getValue());
    
    values.put(MeasurementTable.SIG_LTE_SIGNAL_STRENGTH.getName(), (Integer) signal.getLteSignal().getValue());
    values.put(MeasurementTable.SIG_LTE_CQI.getName(), (Integer) signal.getLteCqi().getValue());
    values.put(MeasurementTable.SIG_LTE_RSRP.getName(), (Integer) signal.getLteRsrp().getValue());
    values.put(MeasurementTable.SIG_LTE_RSRQ.getName(), (Integer) signal.getLteRsrq().getValue());
    values.put(MeasurementTable.SIG_LTE_RSSNR.getName(), (Integer) signal.getLteRssnr().getValue());

    values.put(MeasurementTable.CELL_IS_GSM.getName(), (Boolean) cell.getGsm().getValue());
    values.put(MeasurementTable.CELL_CID.getName(), (Integer) cell.getCid().getValue());
    values.put(MeasurementTable.CELL_LAC.getName(), (Integer) cell.getLac().getValue());
    values.put(MeasurementTable.CELL_PSC.getName(), (Integer) cell.getPsc().getValue());
    values.put(MeasurementTable.CELL_IS_CDMA.getName(), (Boolean) cell.getCdma().getValue());
    values.put(MeasurementTable.CELL_BASE_STATION_ID.getName(), (Integer) cell.getBaseStationId().getValue());
    values.put(MeasurementTable.CELL_NETWORK_ID.getName(), (Integer) cell.getNetworkId().getValue());
    values.put(MeasurementTable.CELL_SYSTEM_ID.getName(), (Integer) cell.getSystemId().getValue());

    values.put(MeasurementTable.SYS_INTERACTIVE.getName(), (Boolean) state.getInteractive().getValue());
    values.put(MeasurementTable.SYS_POWER.getName(), (Boolean) state.getPower().getValue());
    
    values.put(MeasurementTable.SIG_DBM.getName(), (Integer) signal.getStrength().getValue());
    
    // The insert needs an open store. Returning -1 here matches the failure value that insert
    // itself returns.
    if (!isOpen()) {
      return -1;
    }

    long localId = database.insert(MeasurementTable.TABLE_NAME, null, values);
    return localId;
  }
}
