/*
 * A static DAO over one SQLite table whose unique key is host, IP and date: insert and update both
 * replace the row with that key, updateScore changes only the score, and queries return rows
 * newest update_time first. Every method catches its own exceptions, so a missing init or a SQL
 * error shows up as a log line, not a crash.
 */
package com.lanrato.riversdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.dnsmodel.IpConnectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores DnsManager's IP connect records in SQLite, one row per host, IP and date. init must run
 * first; until then, and on SQL errors, writes do nothing and queries return no rows.
 */
public class IpConnectInfoDao {
    private static final String TAG = "IpConnectInfoDao";
    private static final String TABLE = "ip_connect_info";
    /**
     * This order is the one query reads back by index, from 0 for host to 8 for score.
     */
    private static final String[] COLUMNS = {"host", "ip", "date", "update_time", "success_count",
            "last_success_time", "fail_count", "last_fail_time", "score"};
    /**
     * Null until init; the NullPointerException each call then hits is caught with the other
     * errors.
     */
    private static DbHelper dbHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "RiverSDK_dns.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + TABLE + "(host text, ip text, date text, update_time integer,"
                    + " success_count integer, last_success_time integer, fail_count integer,"
                    + " last_fail_time integer, score integer, unique(host, ip, date))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs only when the version passed to the super constructor rises above 1, and then
            // drops every stored record.
            db.execSQL("drop table if exists " + TABLE);
            onCreate(db);
        }
    }

    public static void init(Context context) {
        // Uses the application context so the helper does not hold an activity.
        dbHelper = new DbHelper(context.getApplicationContext());
    }

    public static List<IpConnectInfo> queryByDate(String date) {
        return query("date = ?", new String[]{date}, null);
    }

    /**
     * The most recently updated row of this host and IP, or null.
     */
    public static IpConnectInfo queryLatest(String host, String ip) {
        // Limit "1" on the update_time desc order keeps the newest row across all dates.
        List<IpConnectInfo> infos = query("host = ? and ip = ?", new String[]{host, ip}, "1");
        return infos.isEmpty() ? null : infos.get(0);
    }

    public static void insert(IpConnectInfo info) {
        try {
            ContentValues values = new ContentValues();
            values.put("host", info.getHost());
            values.put("ip", info.getIp());
            values.put("date", info.getDate());
            values.put("update_time", info.getUpdateTime());
            values.put("success_count", info.getSuccessCount());
            values.put("last_success_time", info.getLastSuccessTime());
            values.put("fail_count", info.getFailCount());
            values.put("last_fail_time", info.getLastFailTime());
            values.put("score", info.getScore());
            // CONFLICT_REPLACE deletes any row with the same host, IP and date before inserting,
            // so a repeat insert leaves one row holding the new values.
            dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            LogHelper.e(TAG, "insert error:" + e);
        }
    }

    /**
     * Writes the whole record over its host, IP and date row, or as a new row when the record
     * now carries another date.
     */
    public static void update(IpConnectInfo info) {
        // A record moved to a new date leaves its old-date row in place beside the new one.
        insert(info);
    }

    /**
     * Sets the score of the record's host, IP and date row, if there is one.
     */
    public static void updateScore(IpConnectInfo info) {
        try {
            ContentValues values = new ContentValues();
            values.put("score", info.getScore());
            // Matches zero rows when no record exists for that key; nothing is inserted then.
            dbHelper.getWritableDatabase().update(TABLE, values, "host = ? and ip = ? and date = ?",
                    new String[]{info.getHost(), info.getIp(), info.getDate()});
        } catch (Exception e) {
            LogHelper.e(TAG, "updateScore error:" + e);
        }
    }

    public static void deleteAll() {
        // A null where clause deletes all rows.
        delete(null, null);
    }

    public static void deleteByDate(String date) {
        delete("date = ?", new String[]{date});
    }

    private static void delete(String where, String[] args) {
        try {
            dbHelper.getWritableDatabase().delete(TABLE, where, args);
        } catch (Exception e) {
            LogHelper.e(TAG, "delete error:" + e);
        }
    }

    private static List<IpConnectInfo> query(String where, String[] args, String limit) {
        List<IpConnectInfo> infos = new ArrayList<IpConnectInfo>();
        Cursor cursor = null;
        try {
            // A null limit means no limit; the order is newest update_time first.
            cursor = dbHelper.getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null, "update_time desc", limit);
            while (cursor.moveToNext()) {
                IpConnectInfo info = new IpConnectInfo();
                info.setHost(cursor.getString(0));
                info.setIp(cursor.getString(1));
                info.setDate(cursor.getString(2));
                info.setUpdateTime(cursor.getLong(3));
                info.setSuccessCount(cursor.getInt(4));
                info.setLastSuccessTime(cursor.getLong(5));
                info.setFailCount(cursor.getInt(6));
                info.setLastFailTime(cursor.getLong(7));
                info.setScore(cursor.getInt(8));
                infos.add(info);
            }
        } catch (Exception e) {
            // Rows read before the error stay in the returned list.
            LogHelper.e(TAG, "query error:" + e);
        } finally {
            if (cursor != null) {
                // Closed even when the query or a read throws.
                cursor.close();
            }
        }
        return infos;
    }
}
