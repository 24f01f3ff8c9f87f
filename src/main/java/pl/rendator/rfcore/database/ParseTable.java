/*
 * Describes the parse table that DataStore uses to hold serialized objects. It holds the columns,
 * the fixed SQL strings DataStore runs with the class name or id as the single ? argument, and the
 * create and upgrade steps. The queries use select *, so rows come back in COLUMNS order, which is
 * the order that DataStore's parseObject and queryIds index by.
 */
package pl.rendator.rfcore.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class ParseTable {
  public static final String TABLE_NAME = "parse";

  public static final SampleInfo ID = new SampleInfo("_id",
      ColumnType.LONG, "primary key autoincrement");
  public static final SampleInfo OBJECT_ID = new SampleInfo("objectId",
      ColumnType.STRING);
  public static final SampleInfo CLASS_NAME = new SampleInfo("className",
      ColumnType.STRING);
  public static final SampleInfo DATE = new SampleInfo("date", ColumnType.LONG,
      "not null");
  public static final SampleInfo DATA = new SampleInfo("data",
      ColumnType.STRING);
  public static final SampleInfo SAVED_DATA = new SampleInfo("savedData",
      ColumnType.STRING);

  public static final String SELECT_BY_CLASS_NAME = "select * "
      + " from " + TABLE_NAME + " where " + CLASS_NAME.getName() + " = ? "
      + " order by " + DATE.getName() + " asc ";

  /**
   * Matches only rows whose savedData is neither null nor empty. ifnull turns null into '', so a
   * single comparison covers both cases.
   */
  public static final String SELECT_SAVED_BY_CLASS_NAME = "select * " + " from " + TABLE_NAME + " where "
      + CLASS_NAME.getName() + " = ? " + " and ifnull(" + SAVED_DATA.getName() + ", '') != '' " + " order by "
      + DATE.getName() + " asc ";

  /**
   * Returns the newest row for a class: date descending, one row only.
   */
  public static final String SELECT_LATEST_BY_CLASS_NAME = "select * "
      + " from " + TABLE_NAME + " where " + CLASS_NAME.getName() + " = ? "
      + " order by " + DATE.getName() + " desc " + " limit 1 ";

  public static final String SELECT_OLDEST_BY_CLASS_NAME = "select * "
      + " from " + TABLE_NAME + " where " + CLASS_NAME.getName() + " = ? "
      + " order by " + DATE.getName() + " asc " + " limit 1 ";

  public static final String COUNT_BY_CLASS_NAME = "select count(*) "
      + " from " + TABLE_NAME + " where " + CLASS_NAME.getName() + " = ? ";

  public static final String SELECT_BY_ID = "select * " + " from "
      + TABLE_NAME + " where " + ID.getName() + " = ? ";
  /**
   * Sets the column order of the create statement and so of every select * row: _id 0, className
   * 1, objectId 2, date 3, data 4, savedData 5.
   */
  public static final List COLUMNS = Arrays.asList(ID, CLASS_NAME, OBJECT_ID,
      DATE, DATA, SAVED_DATA);

  private static final String CREATE_TABLE_SQL = buildCreateTableSql();

  private static String buildCreateTableSql() {
    StringBuilder create = new StringBuilder();
    boolean first = true;

    create.append("create table ");
    create.append(TABLE_NAME);
    create.append(" (");

    for (SampleInfo sample : (List<SampleInfo>) COLUMNS) {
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
   * Versions below 7 drop the table and every stored object, then recreate it. Every later
   * version, including 14 when the measurement table gains a column, leaves this table untouched.
   */
  public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 7) {
      Log.w(ParseTable.class.getName(), "Upgrading database from version "
          + oldVersion + " to " + newVersion
          + ", which will destroy all old data");
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
      createTable(db);
    }
  }
}
