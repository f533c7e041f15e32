/*
 * Two counters that only grow, changed only through articleOpened because their setters are
 * private.
 */
package app.search

/** What the reader did with the search results since the app started: the articles opened from each list. */
class SearchSession {
    var articlesOpenedFromTop = 0
        private set
    var articlesOpenedFromStories = 0
        private set

    /** An article was opened from the top results (fromAllResults) or from the stories. */
    fun articleOpened(fromAllResults: Boolean) {
        // true counts toward the top list, false toward the stories.
        if (fromAllResults) articlesOpenedFromTop++ else articlesOpenedFromStories++
    }
}
