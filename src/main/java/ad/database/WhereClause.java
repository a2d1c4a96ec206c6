package ad.database;

import android.support.annotation.NonNull;

/**
 * Pairs a selection with its arguments; the array is stored by reference, so changes made
 * through it are seen by every holder of this object.
 */
public class WhereClause {
    public String selection;
    public String[] selectionArgs;
    @NonNull
    public String[] getSelectionArgs() {
        return this.selectionArgs;
    }
    @NonNull
    public String getSelection() {
        return this.selection;
    }

    /**
     * Neither argument is checked or copied here, so the annotations are the only guard against
     * null.
     */
    public WhereClause(@NonNull String selection, @NonNull String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }
}
