package com.reader.client.android.filters

/** A filter offered above the others where the titles found are filtered (HubFilterContract.FilterData). */
interface TopLevelFilter
