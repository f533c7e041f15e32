package app.core.api

/** The articles a search repository has found. */
class ArticleDataSource
