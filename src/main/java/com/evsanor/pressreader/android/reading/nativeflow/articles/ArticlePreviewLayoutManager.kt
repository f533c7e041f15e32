package com.evsanor.pressreader.android.reading.nativeflow.articles

/** What article lists lay their previews out with: the adapters' context. */
typealias ArticlePreviewLayoutManager = app.reader.articles.feed.AdapterContext
