/*
 * Writes each LogEvent as a row of the log_events table through SqlExecutor, with one recorder per
 * application context. The endpoint, event, unit ids, JSON data and the current time go into their
 * own columns. Helper creates the table on first open and rebuilds it when the schema version
 * changes.
 */
package jp.lorlevik.fluctsdk.shared.logevent;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import jp.lorlevik.fluctsdk.database.SqlExecutor;
import jp.lorlevik.fluctsdk.shared.MediaId;

/**
 * Stores log events in the app's SQLite database, one row each.
 */
public class LogEventRecorder {
    /**
     * Tests open the file by this same name to read the rows back.
     */
    static final String DATABASE_NAME = "lorlevik_log_events.db";
    static final String TABLE = "log_events";

    private static LogEventRecorder instance;

    @NonNull
    private final Context context;
    @NonNull
    private final SqlExecutor executor;

    private LogEventRecorder(@NonNull Context context) {
        this.context = context;
        this.executor = new SqlExecutor(new Helper(context));
    }

    /**
     * One recorder per application context.
     */
    @NonNull
    public static synchronized LogEventRecorder getInstance(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the recorder and its executor; the same context
        // keeps the existing one.
        if (instance == null || instance.context != appContext) {
            instance = new LogEventRecorder(appContext);
        }
        return instance;
    }

    public void addEvent(@NonNull final LogEvent event) {
        executor.write(new SqlExecutor.Write() {
            @Override
            public long run(SQLiteDatabase db) {
                ContentValues values = new ContentValues();
                values.put("endpoint", event.getEndpoint());
                values.put("event", event.getEvent());
                MediaId mediaId = event.getMediaId();
                // Without unit ids both columns stay NULL, which the schema allows.
                if (mediaId != null) {
                    values.put("media_id", mediaId.getMediaId());
                    values.put("media_key", mediaId.getMediaKey());
                }
                values.put("data", event.getData().toString());
                // Taken inside run, so it is the time the row is built, in epoch milliseconds.
                values.put("created_at", System.currentTimeMillis());
                return db.insert(TABLE, null, values);
            }
        });
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Schema version 1; raising it triggers onUpgrade.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "endpoint TEXT NOT NULL, "
                    + "event TEXT NOT NULL, "
                    + "media_id TEXT, "
                    + "media_key TEXT, "
                    + "data TEXT NOT NULL, "
                    + "created_at INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every stored row is lost on upgrade: the table is dropped and recreated empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
