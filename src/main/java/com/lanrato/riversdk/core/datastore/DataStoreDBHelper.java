package com.lanrato.riversdk.core.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The datastore's database: one table of business events whose report is pending (CONSUME_STATUS
 * 0) or done (1). TIMESTAMP is the event's unique id, so saving the same event twice keeps one row.
 */
public class DataStoreDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "riversdk_datastore.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_REPORT_FAILED_DATA = "report_failed_data";

    public DataStoreDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_REPORT_FAILED_DATA + " ("
                + "EVENT_TYPE TEXT, TIMESTAMP TEXT NOT NULL UNIQUE, UID TEXT, SERVER_ID TEXT, ROLE_ID TEXT, "
                + "DATA TEXT, CONSUME_STATUS INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
