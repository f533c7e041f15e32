package com.app.android.core.reading.flow.model

/** A comment under an article. */
class ArticleComment
