/*
 * Database only keeps the Context and StorageConfig it was built with.
 */
package app.storage.database

import android.content.Context
import app.storage.config.StorageConfig

class Database(val context: Context, val config: StorageConfig)
