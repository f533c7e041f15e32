/*
 * Only a holder for the Mode enum.
 */
package app.reader.home

class HomeFeed {
    /** What a feed of articles is made of. */
    enum class Mode { TopNews, Profile, Issue }
}
