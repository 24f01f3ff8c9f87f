package pl.rendator.rfcore.database;

import android.database.Cursor;

/**
 * The SQLite type of a column, and how one of its values is written out as text.
 */
public enum ColumnType {
    INTEGER("INTEGER"),
    LONG("INTEGER"),
    DOUBLE("REAL"),
    STRING("TEXT");

    final String sqlName;

    ColumnType(String sqlName) {
        this.sqlName = sqlName;
    }

    /**
     * The value at index as text; null for SQL NULL.
     */
    public String readString(Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return null;
        }
        switch (this) {
            case INTEGER:
                return Integer.toString(cursor.getInt(index));
            case LONG:
                return Long.toString(cursor.getLong(index));
            case DOUBLE:
                return Double.toString(cursor.getDouble(index));
            default:
                return cursor.getString(index);
        }
    }
}
