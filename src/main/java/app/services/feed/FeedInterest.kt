package app.services.feed

/** An interest of the reader's feed: its value, its name and its weight in the feed. */
class FeedInterest(val value: String, val name: String, val weight: Double)
