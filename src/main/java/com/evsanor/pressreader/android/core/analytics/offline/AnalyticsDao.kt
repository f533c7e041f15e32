package com.evsanor.pressreader.android.core.analytics.offline

import com.evsanor.pressreader.android.core.database.DatabaseHelper

/** Access to the table of analytics payloads kept while offline. */
class AnalyticsDao(val databaseHelper: DatabaseHelper)
