/*
 * Creates the SQLite database holding one event_recorded table. It also exposes the column names
 * as constants for code that reads and writes rows. Any rise in VERSION drops and rebuilds that
 * table, losing every stored event.
 */
package com.lanrato.riversdk.core.tca.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class TCADBHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, VERSION) {
    companion object {
        private const val DATABASE_NAME = "RiverSDK_tca.db"
        /**
         * Raising this number triggers onUpgrade, which discards all recorded rows.
         */
        private const val VERSION = 1

        const val TABLE_EVENT_RECORDED = "event_recorded"
        const val FIELD_UID = "uid"
        const val FIELD_ROLE_ID = "role_id"
        const val FIELD_EVENT_TYPE = "event_type"
        const val FIELD_EVENT_NAME = "event_name"
        const val FIELD_EVENT_VALUE = "event_value"
        const val FIELD_STATUS = "status"
        const val FIELD_EXT = "ext"
        const val FIELD_TIMESTAMP = "timestamp"
        const val FIELD_SERVER_ID = "server_id"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // SQLite does not enforce varchar lengths, so longer values are still stored. The
        // timestamp column is text, so it sorts as a string, not as a number.
        db.execSQL(
            "create table $TABLE_EVENT_RECORDED(id integer PRIMARY KEY AUTOINCREMENT," +
                "$FIELD_UID varchar(50),$FIELD_ROLE_ID varchar(50),$FIELD_SERVER_ID varchar(15)," +
                "$FIELD_EVENT_TYPE varchar(50),$FIELD_EVENT_NAME varchar(100),$FIELD_EVENT_VALUE text," +
                "$FIELD_STATUS INTEGER,$FIELD_EXT varchar(100),$FIELD_TIMESTAMP varchar(30))",
        )
    }

    override fun onUpgrade(
        db: SQLiteDatabase,
        oldVersion: Int,
        newVersion: Int,
    ) {
        db.execSQL("drop table if exists $TABLE_EVENT_RECORDED")
        onCreate(db)
    }
}
