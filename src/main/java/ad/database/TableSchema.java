package ad.database;

import android.support.annotation.NonNull;

/**
 * Pairs a table name with its column list; the array is stored by reference, so changes made
 * through it are seen by every holder of this object.
 */
public class TableSchema {
    public String tableName;
    public String[] columns;
    @NonNull
    public String[] getColumns() {
        return this.columns;
    }
    @NonNull
    public String getTableName() {
        return this.tableName;
    }

    public TableSchema(@NonNull String tableName, @NonNull String[] columns) {
        this.tableName = tableName;
        this.columns = columns;
    }
}
