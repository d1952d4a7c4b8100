/*
 * Stores BizDataEntry rows whose report failed in the DataStoreDBHelper table and reads them back
 * for retry. Rows start with CONSUME_STATUS 0, and the readers load only status-0 rows, all of
 * them or filtered by event type, keyed by TIMESTAMP. updateBizEntryStatus marks a timestamp as 1,
 * and delBizData removes rows by status. A DataEntryDao must be constructed before any method
 * runs, since the constructor sets the static helper. SQL errors are logged and swallowed, so
 * callers get an empty map, zero or no change rather than an exception.
 */
package com.lanrato.riversdk.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.datastore.DataStoreDBHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报失败数据的数据库读写
 */
public class DataEntryDao {
    private static final String TAG = "DatastoreDao";

    /**
     * Static, so every instance shares it, and each constructor call replaces it with a helper for
     * the newest context.
     */
    private static DataStoreDBHelper dbHelper;

    public DataEntryDao(Context context) {
        // Passes the application context rather than the one given, so the helper keeps no
        // reference to the caller's component.
        dbHelper = new DataStoreDBHelper(context.getApplicationContext());
    }

    public void insert(BizDataEntry dataEntry) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("EVENT_TYPE", dataEntry.getEventType());
            values.put("TIMESTAMP", dataEntry.getTimestamp());
            values.put("UID", dataEntry.getUserId());
            values.put("SERVER_ID", dataEntry.getServerId());
            values.put("ROLE_ID", dataEntry.getRoleId());
            values.put("DATA", dataEntry.getData());
            values.put("CONSUME_STATUS", dataEntry.getConsumeStatus());
            // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped instead of
            // raising an error that would abort the transaction.
            db.insertWithOnConflict(DataStoreDBHelper.TABLE_REPORT_FAILED_DATA,
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_IGNORE);//冲突时忽略插入
            // Reached only when the insert threw nothing; otherwise endTransaction in the finally
            // block rolls the transaction back.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "insertBizEntry error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds full entries from every status-0 row in timestamp order. Rows sharing a timestamp
     * overwrite each other, so the last one read wins. An error part-way returns whatever rows
     * were read before it.
     */
    public Map<String, BizDataEntry> loadUnConsumeEntries() {
        Map<String, BizDataEntry> unConsumeEntries = new HashMap<String, BizDataEntry>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "select * from " + DataStoreDBHelper.TABLE_REPORT_FAILED_DATA
                    + " where CONSUME_STATUS = 0 order by TIMESTAMP";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                BizDataEntry dataEntry = new BizDataEntry();
                dataEntry.setEventType(cursor.getString(cursor
                        .getColumnIndex("EVENT_TYPE")));
                dataEntry.setTimestamp(cursor.getString(cursor
                        .getColumnIndex("TIMESTAMP")));
                dataEntry.setUserId(cursor.getString(cursor
                        .getColumnIndex("UID")));
                dataEntry.setServerId(cursor.getString(cursor
                        .getColumnIndex("SERVER_ID")));
                dataEntry.setRoleId(cursor.getString(cursor
                        .getColumnIndex("ROLE_ID")));
                dataEntry.setData(cursor.getString(cursor
                        .getColumnIndex("DATA")));
                dataEntry.setConsumeStatus(cursor.getInt(cursor
                        .getColumnIndex("CONSUME_STATUS")));

                unConsumeEntries.put(dataEntry.getTimestamp(), dataEntry);
            }


        } catch (Exception e) {
            LogHelper.e(TAG, "loadUnConsumeEntries error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return unConsumeEntries;
    }


    /**
     * Lighter variant that maps TIMESTAMP to DATA for status-0 rows, read by column positions 0
     * and 1 as listed in the select.
     */
    public Map<String, String> getBizDataEntries() {
        Map<String, String> unConsumeEntries = new HashMap<String, String>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "select TIMESTAMP,DATA from " + DataStoreDBHelper.TABLE_REPORT_FAILED_DATA
                    + " where CONSUME_STATUS = 0 order by TIMESTAMP";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                unConsumeEntries.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            LogHelper.e(TAG, "getBizDataEntries error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return unConsumeEntries;
    }

    /**
     * count(*) always yields one row, so moveToFirst succeeds on a working query; any exception
     * returns 0, the same as an empty result.
     */
    public long getBizDataCountByStatus(int status) {
        Cursor cursor = null;
        try {
            String sql = "select count(*) from " + DataStoreDBHelper.TABLE_REPORT_FAILED_DATA
                    + " where CONSUME_STATUS = ?";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(status)});
            cursor.moveToFirst();
            return cursor.getLong(0);
        } catch (Exception e) {
            LogHelper.e(TAG, "getBizDataCountByStatus error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    /**
     * A null or empty types array returns an empty map without opening the database.
     */
    public Map<String,String> loadUnConsumeEntriesByType(String... types) {
        Map<String, String> unConsumeEntries = new HashMap<String, String>();

        if (types == null ||
                types.length == 0)
            return unConsumeEntries;

        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            StringBuilder builder = new StringBuilder();
            // Emits one placeholder per type, joined by commas. For example, {"login","startup"}
            // gives "?,?" and the clause IN (?,?), with the types array bound as the arguments.
            for (int i = 0; i < types.length; i++) {
                builder.append("?");
                if ( i < types.length - 1)
                    builder.append(",");
            }
            String sql = "select TIMESTAMP,DATA from " + DataStoreDBHelper.TABLE_REPORT_FAILED_DATA
                    + " where CONSUME_STATUS = 0 AND EVENT_TYPE"
                    + " IN (" + builder.toString() + ") order by TIMESTAMP";
            cursor = db.rawQuery(sql, types);
            while (cursor.moveToNext()) {
                unConsumeEntries.put(cursor.getString(0), cursor.getString(1));
            }

        } catch (Exception e) {
            LogHelper.e(TAG, "loadUnConsumeEntriesbyType error:" + e.toString());
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return unConsumeEntries;
    }

    /**
     * Marks every row with this timestamp as consumed (status 1), so those rows drop out of all
     * status-0 readers.
     */
    public void updateBizEntryStatus(String timestamp) {
        String sql = "update " + DataStoreDBHelper.TABLE_REPORT_FAILED_DATA
                + " set CONSUME_STATUS  = 1 where TIMESTAMP =?";
        Object[] args = new Object[]{timestamp};

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, args);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "updateBizEntryStatus error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void delBizData(int status) {
        // Rows are matched through TIMESTAMP: the subquery collects the timestamps of rows with
        // the given status, and every row carrying one of those timestamps is deleted.
        String sql = "delete from " + DataStoreDBHelper.TABLE_REPORT_FAILED_DATA
                + " where TIMESTAMP in (select TIMESTAMP from " + DataStoreDBHelper.TABLE_REPORT_FAILED_DATA
                + " where CONSUME_STATUS = ? order by TIMESTAMP)";
        Object[] args = new Object[]{status};

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(sql, args);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            LogHelper.e(TAG, "delBizData error:" + e.toString());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

}
