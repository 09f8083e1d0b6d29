/*
 * Writes and reads ECOM_ORDER_LOG rows, keyed by an order UUID and a task id, through the writable
 * database from the app's DbHelper. Both methods catch every exception and log it with L.e. A
 * caller sees a failure only as a row that was never written or as a null result.
 */
package no.obsavik.posprinters.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.text.SimpleDateFormat;
import java.util.Date;

import no.obsavik.posprinters.App;
import no.obsavik.posprinters.data.domain.ecom.EcomOrderLog;
import no.obsavik.posprinters.domain.L;

public class DbApi {

    /**
     * ID is never bound, and the index on (UUID, TASK_ID) is not unique, so each call appends a
     * new row and does not replace one for the same pair.
     */
    public static void saveEcomOrderLog(String uuid, Long taskId) {
        SQLiteDatabase db = App.getInstance().getDbHelper().getWritableDatabase();
        SQLiteStatement dbInserStmt = db.compileStatement("INSERT OR REPLACE INTO " +
                "    ECOM_ORDER_LOG ( " +
                "    UUID, " +
                "    TASK_ID, " +
                "    DATETIME " +
                ") VALUES (?,?,?); ");

        db.beginTransaction();
        try {
            dbInserStmt.clearBindings();
            dbInserStmt.bindString(1, uuid);
            dbInserStmt.bindLong(2, taskId);
            // Local time as a 17-digit string (year 4, then month, day, hour, minute and second 2
            // each, then milliseconds 3), so later saves sort higher as text.
            dbInserStmt.bindString(3, new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
            dbInserStmt.executeInsert();
            // A null uuid or taskId throws before this line and is only logged, so endTransaction
            // rolls the insert back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            L.e(e);
        } finally {
            dbInserStmt.close();
            db.endTransaction();
        }
    }

    /**
     * Returns null when no row matches or any error occurs. With several matches each pass
     * overwrites the result, so the cursor's last row wins. A null taskId becomes the text "null"
     * and matches nothing.
     */
    public static EcomOrderLog loadEcomOrderLog(String uuid, Long taskId) {
        Cursor cursor = null;
        EcomOrderLog ecomOrderLog = null;
        try {
            SQLiteDatabase db = App.getInstance().getDbHelper().getWritableDatabase();
            cursor = db.rawQuery("SELECT * FROM ECOM_ORDER_LOG WHERE UUID = ? AND TASK_ID = ?;", new String[]{uuid, String.valueOf(taskId)});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ecomOrderLog = new EcomOrderLog();
                    ecomOrderLog.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("UUID")));
                    ecomOrderLog.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("TASK_ID")));
                    ecomOrderLog.setDate(cursor.getString(cursor.getColumnIndexOrThrow("DATETIME")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            L.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ecomOrderLog;
    }

}
