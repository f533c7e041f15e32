package app.reader.articles.terms

/** One item of the terms a user accepts: its title and text. */
class TermsItem(@JvmField val title: String, @JvmField val text: String)
