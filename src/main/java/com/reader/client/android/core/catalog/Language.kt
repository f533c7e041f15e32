package com.reader.client.android.core.catalog

/** A language that titles of the catalog are written in. */
data class Language(val code: String)
