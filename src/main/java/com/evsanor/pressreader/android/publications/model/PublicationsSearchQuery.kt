package com.evsanor.pressreader.android.publications.model

import app.publications.search.PublicationsSearchApi

/** A publication search as typed: its text and the sorting asked for. */
class PublicationsSearchQuery(val text: String, val sorting: PublicationsSearchApi.SearchSorting)
