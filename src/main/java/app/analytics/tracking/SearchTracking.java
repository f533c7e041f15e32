/*
 * Declares the search-screen events a tracker reports: taps on articles, publications and
 * interests, their tabs and see-all links, loaded result counts, history term taps and result
 * views.
 */
package app.analytics.tracking;

public interface SearchTracking {
    public void trackSearchArticleClick(boolean flag);

    public void trackSearchArticleLoaded(int count, boolean flag);

    public void trackSearchArticleSeeAll();

    public void trackSearchArticleTabClick();

    public void trackSearchHistoryTermClick();

    public void trackSearchInterestClick(boolean flag);

    public void trackSearchInterestSeeAll();

    public void trackSearchInterestTabClick();

    public void trackSearchPublicationClick(boolean flag);

    public void trackSearchPublicationSeeAll();

    public void trackSearchPublicationTabClick();

    public void trackSearchResults();
}
