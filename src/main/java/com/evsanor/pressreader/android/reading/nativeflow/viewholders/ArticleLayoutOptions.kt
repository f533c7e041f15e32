package com.evsanor.pressreader.android.reading.nativeflow.viewholders

/** How article rows are laid out: one column, or a grid. */
class ArticleLayoutOptions(val singleColumn: Boolean)
