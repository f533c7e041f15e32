package com.evsanor.pressreader.android.reading.nativeflow.blocks

/** A block of an article list. */
typealias BlockView = app.reader.articles.model.ItemIdProvider
