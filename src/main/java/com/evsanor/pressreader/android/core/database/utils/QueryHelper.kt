/*
 * Gives Java and Kotlin callers one static query entry point that returns a Cursor or null.
 */
package com.evsanor.pressreader.android.core.database.utils

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

object QueryHelper {

    /** A query that gives null instead of throwing when the database is missing or the query fails. */
    @JvmStatic
    fun query(db: SQLiteDatabase?, table: String, columns: Array<String>?, selection: String?,
              selectionArgs: Array<String>?, orderBy: String?): Cursor? = try {
        // Grouping and having are always null, and a null db yields null through the safe call.
        db?.query(table, columns, selection, selectionArgs, null, null, orderBy)
    } catch (e: Exception) {
        null
    }
}
