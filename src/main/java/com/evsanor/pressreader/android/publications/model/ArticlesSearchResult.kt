package com.evsanor.pressreader.android.publications.model

import app.reader.articles.model.ItemIdProvider

/** The articles found for query so far; offset is how many came from earlier pages. */
class ArticlesSearchResult(val items: List<ItemIdProvider>, val offset: Int, val query: String)
