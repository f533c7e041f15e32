package app.core.api

/** A query suggestion for the text being typed. */
class SearchItem(val value: String)
