package com.evsanor.pressreader.android.reading.nativeflow.loader

import com.evsanor.pressreader.android.core.Service

/** Where the articles of a list come from: their service. */
class ArticleLoader(val service: Service)
