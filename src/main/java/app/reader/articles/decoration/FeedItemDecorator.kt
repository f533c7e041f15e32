package app.reader.articles.decoration

/** How the items of an article feed are set apart. */
class FeedItemDecorator
