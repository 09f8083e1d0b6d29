/*
 * Creates and opens the SQLite database behind DbApi, with one table and one index. The file sits
 * at an absolute path chosen from device storage, not in the app's default database folder.
 */
package no.obsavik.posprinters.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class DbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;

    public static final String DATABASE_NAME = "obsavik_ps.db";

    public DbHelper(Context context) {
        super(context, getDatabasePath(context), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The (UUID, TASK_ID) index serves the lookup in DbApi.loadEcomOrderLog; TASK_ID and
        // DATETIME are NOT NULL.
        db.execSQL("CREATE TABLE ECOM_ORDER_LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, UUID TEXT NOT NULL, TASK_ID INTEGER NOT NULL, DATETIME INTEGER NOT NULL );");
        db.execSQL("CREATE INDEX IDX_ECOM_ORDER_LOG ON ECOM_ORDER_LOG(UUID, TASK_ID);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each later check overrides the earlier one: internal cache, then external cache if present,
     * then the external storage root whenever it is mounted. A null context yields an empty path.
     */
    public static String getDatabasePath(Context context) {
        if (context == null) {
            return "";
        }

        String databaseLocation = context.getCacheDir().getAbsolutePath() + "/" + DATABASE_NAME;
        if (context.getExternalCacheDir() != null) {
            databaseLocation = context.getExternalCacheDir().getAbsolutePath() + "/" + DATABASE_NAME;
        }

        Boolean sdCardMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardMounted) {
            databaseLocation = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DATABASE_NAME;
        }
        return databaseLocation;
    }
}
