package app.reader.articles.feed

import android.content.Context

/** What the article list adapters are built with. */
open class AdapterContext(val context: Context)
