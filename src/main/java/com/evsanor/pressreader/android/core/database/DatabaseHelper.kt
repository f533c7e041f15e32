/*
 * Creates the database at version 1 with two tables the first time it is opened. getDatabase hands
 * out the writable database and returns null instead of throwing when opening fails.
 */
package com.evsanor.pressreader.android.core.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's SQLite database: the analytics kept while offline and the titles of each service.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "newsstand.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE custom_analytics_offline (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, payload TEXT)")
        // The composite primary key allows a cid once per service; the featured flag and the
        // featured order both default to 0.
        db.execSQL("CREATE TABLE newspapers (cid TEXT, service_id INTEGER, title TEXT, title_is_featured INTEGER DEFAULT 0, featured_order_num INTEGER DEFAULT 0, PRIMARY KEY (cid, service_id))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** The writable database, or null when it cannot be opened. */
    fun getDatabase(): SQLiteDatabase? = try {
        writableDatabase
    } catch (e: Exception) {
        null
    }
}
