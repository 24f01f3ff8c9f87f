/*
 * Holds a fixed column name, column type and suffix, and renders them as one space-separated SQL
 * column definition.
 */
package pl.rendator.rfcore.database;

/**
 * Column description: name, type and an optional suffix
 */
public class SampleInfo {
    private final String name;
    private final ColumnType type;
    private final String suffix;

    SampleInfo(String name, ColumnType type) {
        this(name, type, "");
    }

    SampleInfo(String name, ColumnType type, String suffix) {
        this.name = name;
        this.type = type;
        this.suffix = suffix;
    }

    public String getName() {
        return name;
    }

    public ColumnType getType() {
        return type;
    }

    /**
     * Joins the name, the type's sqlName and the suffix, each separated by a single space.
     */
    public String describe() {
        return name + ' ' + type.sqlName + ' ' + suffix;
    }
}
