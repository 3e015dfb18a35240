/*
 * Runs database work through an SQLiteOpenHelper, opening a writable connection for each outermost
 * call and closing it when the action returns or throws. Because the handle is kept in a field, a
 * write or query started from inside a running action finds it open and reuses it. The close is
 * left to the outer call.
 */
package jp.lorlevik.fluctsdk.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SqlExecutor {
    public interface Write {
        long run(SQLiteDatabase db);
    }

    public interface Query<T> {
        List<T> apply(SQLiteDatabase db);
    }

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public SqlExecutor(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public long write(Write action) {
        final long result;
        if (isUnavailable()) {
            database = helper.getWritableDatabase();
            try {
                result = action.run(database);
            } finally {
                database.close();
            }
        } else {
            result = action.run(database);
        }
        return result;
    }

    public <T> List<T> query(Query<T> query) {
        List<T> result = new ArrayList<>();
        if (isUnavailable()) {
            database = helper.getWritableDatabase();
            try {
                result = query.apply(database);
            } finally {
                database.close();
            }
        } else {
            result = query.apply(database);
        }
        return result;
    }

    /**
     * True before the first call and again after each outermost call has closed the handle.
     */
    private boolean isUnavailable() {
        return database == null || !database.isOpen();
    }
}
