package app.search

/** An entry of the search history: the text searched. */
class InterestItem(val value: String)
