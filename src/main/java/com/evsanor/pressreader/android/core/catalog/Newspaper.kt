package com.evsanor.pressreader.android.core.catalog

/** A title of the catalog, under the name the latest issues import it by. */
typealias Newspaper = app.catalog.model.Newspaper
