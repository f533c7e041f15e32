package app.services.reachability.events

import app.services.reachability.model.Article

/** An article was shown and may be kept for later. */
class ArticleEvent(@JvmField val article: Article)
