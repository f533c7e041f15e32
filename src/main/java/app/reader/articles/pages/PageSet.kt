package app.reader.articles.pages

/** A set of pages of an issue, opened as one flow. */
class PageSet
