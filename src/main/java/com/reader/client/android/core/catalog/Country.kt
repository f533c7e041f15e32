package com.reader.client.android.core.catalog

/** A country that titles of the catalog come from. */
data class Country(val code: String)
