/*
 * Fans each analytics call out to the trackers it holds, so a caller reports an event once and
 * every registered tracker receives it. The set keeps insertion order and drops duplicates. The
 * each method filters the set by type: search events reach only trackers that also implement
 * SearchTracking, and sponsor events only those that implement SponsorTracking. Events declared in
 * AnalyticsEvents go to every tracker, even one that keeps only the empty defaults. Calls run on
 * the caller's thread, one tracker after another.
 */
package app.analytics.tracking;

import android.app.Activity;

import app.catalog.model.Newspaper;
import app.help.topics.HelpTopic;
import app.services.reachability.issues.Issue;
import app.services.reachability.model.Article;
import app.services.reachability.model.RichMediaEvent;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The analytics manager: hands every event on to each tracker it holds, in the order they were
 * added; search and sponsor events go to the trackers that report them.
 */
public final class CompositeAnalyticsEvents implements AnalyticsEvents, SearchTracking, SponsorTracking {
    /**
     * LinkedHashSet iterates in insertion order and ignores a tracker that equals one already
     * present, so adding the same tracker twice still delivers each event to it once. The field is
     * public and mutable, so anything holding the composite can add or remove trackers directly,
     * without going through addTracker.
     */
    public final Set<AnalyticsEvents> trackers = new LinkedHashSet<>();

    public CompositeAnalyticsEvents(Set<AnalyticsEvents> trackers) {
        // Copies the trackers in the iteration order of the given set; the composite keeps its own
        // set, so later changes to the set passed in do not reach it.
        this.trackers.addAll(trackers);
    }

    public void addTracker(AnalyticsEvents tracker) {
        // A tracker added later gets only the events reported after it joins, and comes after the
        // earlier trackers. Adding a tracker from inside a tracker's event callback changes the
        // set while each is iterating it, and the LinkedHashSet iterator then throws
        // ConcurrentModificationException.
        trackers.add(tracker);
    }

    /** Hands the event to each tracker of that kind. */
    private <T> void each(Class<T> kind, Consumer<T> event) {
        // The loop walks the whole set for every event. An exception thrown by one tracker leaves
        // the loop, and the trackers after it miss that event.
        for (AnalyticsEvents tracker : trackers) {
            // isInstance is false for null, so a null element is skipped rather than called.
            // Example: with tracker A implementing only AnalyticsEvents and tracker B also
            // implementing SearchTracking, trackSearchResults reaches only B, while
            // trackSplashScreen reaches A and then B.
            if (kind.isInstance(tracker)) {
                // The cast cannot fail, because isInstance has just succeeded on the same object.
                event.accept(kind.cast(tracker));
            }
        }
    }

    /**
     * Each override passes its arguments unchanged to the method of the same name on each tracker;
     * nothing is checked, so a null argument reaches the trackers as null.
     */
    @Override public void onNewspaperSelected(Issue issue) { each(AnalyticsEvents.class, tracker -> tracker.onNewspaperSelected(issue)); }
    @Override public void trackAccountsScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackAccountsScreen(activity)); }
    @Override public void trackAddPaymentInfo() { each(AnalyticsEvents.class, tracker -> tracker.trackAddPaymentInfo()); }
    @Override public void trackAddToCart(CartItem item, Newspaper newspaper) { each(AnalyticsEvents.class, tracker -> tracker.trackAddToCart(item, newspaper)); }
    @Override public void trackArticleTextScreen(Activity activity, Article article) { each(AnalyticsEvents.class, tracker -> tracker.trackArticleTextScreen(activity, article)); }
    @Override public void trackBannerEvent(BannerCard bannerCard, BannerAction bannerAction, BannerContext bannerContext) { each(AnalyticsEvents.class, tracker -> tracker.trackBannerEvent(bannerCard, bannerAction, bannerContext)); }
    @Override public void trackBillingInfoForm() { each(AnalyticsEvents.class, tracker -> tracker.trackBillingInfoForm()); }
    @Override public void trackBookmarkChanged(Article article, String action) { each(AnalyticsEvents.class, tracker -> tracker.trackBookmarkChanged(article, action)); }
    @Override public void trackBookmarksScreen(Activity activity, Collection collection) { each(AnalyticsEvents.class, tracker -> tracker.trackBookmarksScreen(activity, collection)); }
    @Override public void trackBundleSubscriptionPurchased() { each(AnalyticsEvents.class, tracker -> tracker.trackBundleSubscriptionPurchased()); }
    @Override public void trackCatalogScreen(Activity activity, String path) { each(AnalyticsEvents.class, tracker -> tracker.trackCatalogScreen(activity, path)); }
    @Override public void trackCommentsScreen(Activity activity, Article article) { each(AnalyticsEvents.class, tracker -> tracker.trackCommentsScreen(activity, article)); }
    @Override public void trackContentShared(SharedContent sharedContent, String title) { each(AnalyticsEvents.class, tracker -> tracker.trackContentShared(sharedContent, title)); }
    @Override public void trackEcommercePurchase(double amount, String currency) { each(AnalyticsEvents.class, tracker -> tracker.trackEcommercePurchase(amount, currency)); }
    @Override public void trackEmailPermission(String permission, boolean granted) { each(AnalyticsEvents.class, tracker -> tracker.trackEmailPermission(permission, granted)); }
    @Override public void trackExploreOnlineStoriesScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackExploreOnlineStoriesScreen(activity)); }
    @Override public void trackFavoriteAdded(Newspaper newspaper) { each(AnalyticsEvents.class, tracker -> tracker.trackFavoriteAdded(newspaper)); }
    @Override public void trackFavoriteRemoved(Newspaper newspaper) { each(AnalyticsEvents.class, tracker -> tracker.trackFavoriteRemoved(newspaper)); }
    @Override public void trackFeedFlowScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackFeedFlowScreen(activity)); }
    @Override public void trackFreeTrialScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackFreeTrialScreen(activity)); }
    @Override public void trackHomeLatestIssuesScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackHomeLatestIssuesScreen(activity)); }
    @Override public void trackHomeLatestNewsScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackHomeLatestNewsScreen(activity)); }
    @Override public void trackIssueFlowScreen(Activity activity, Issue issue) { each(AnalyticsEvents.class, tracker -> tracker.trackIssueFlowScreen(activity, issue)); }
    @Override public void trackListenScreen(Activity activity, Newspaper newspaper) { each(AnalyticsEvents.class, tracker -> tracker.trackListenScreen(activity, newspaper)); }
    /**
     * ActivityHelper's trackSignIn and trackSignUp arrive at these events with the method string
     * exactly as given.
     */
    @Override public void trackLoginEvent(String method, Service service) { each(AnalyticsEvents.class, tracker -> tracker.trackLoginEvent(method, service)); }
    @Override public void trackMainMenuSelection(HelpTopic selection) { each(AnalyticsEvents.class, tracker -> tracker.trackMainMenuSelection(selection)); }
    @Override public void trackMySubscriptionsScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackMySubscriptionsScreen(activity)); }
    @Override public void trackPaymentConfirmation(PaymentType paymentType) { each(AnalyticsEvents.class, tracker -> tracker.trackPaymentConfirmation(paymentType)); }
    @Override public void trackPremiumSubscriptionPurchased() { each(AnalyticsEvents.class, tracker -> tracker.trackPremiumSubscriptionPurchased()); }
    @Override public void trackPublicationDetailsScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackPublicationDetailsScreen(activity)); }
    @Override public void trackReplicaPageView(Issue issue) { each(AnalyticsEvents.class, tracker -> tracker.trackReplicaPageView(issue)); }
    @Override public void trackReplicaScreen(Activity activity, Issue issue) { each(AnalyticsEvents.class, tracker -> tracker.trackReplicaScreen(activity, issue)); }
    @Override public void trackRichMediaEvent(RichMediaEvent.Type type, String action) { each(AnalyticsEvents.class, tracker -> tracker.trackRichMediaEvent(type, action)); }
    /**
     * Declared in AnalyticsEvents, so unlike the search events below it goes to every tracker.
     */
    @Override public void trackSearchActivated(Activity activity, String term) { each(AnalyticsEvents.class, tracker -> tracker.trackSearchActivated(activity, term)); }
    /**
     * The following search events come from SearchTracking and are not declared in
     * AnalyticsEvents. A tracker that implements only AnalyticsEvents never receives them, even if
     * it has methods with these names.
     */
    @Override public void trackSearchArticleClick(boolean flag) { each(SearchTracking.class, tracker -> tracker.trackSearchArticleClick(flag)); }
    @Override public void trackSearchArticleLoaded(int count, boolean flag) { each(SearchTracking.class, tracker -> tracker.trackSearchArticleLoaded(count, flag)); }
    /**
     * ActivityHelper's tab and see-all calls land on these SearchTracking methods, so with no
     * SearchTracking tracker registered they report nothing.
     */
    @Override public void trackSearchArticleSeeAll() { each(SearchTracking.class, tracker -> tracker.trackSearchArticleSeeAll()); }
    /**
     * Sits among the search events but is declared in AnalyticsEvents, so every tracker receives
     * it, as with trackSearchScreen.
     */
    @Override public void trackSearchDropdownClick(Activity activity, String type, String term) { each(AnalyticsEvents.class, tracker -> tracker.trackSearchDropdownClick(activity, type, term)); }
    @Override public void trackSearchHistoryTermClick() { each(SearchTracking.class, tracker -> tracker.trackSearchHistoryTermClick()); }
    @Override public void trackSearchInterestClick(boolean flag) { each(SearchTracking.class, tracker -> tracker.trackSearchInterestClick(flag)); }
    @Override public void trackSearchInterestSeeAll() { each(SearchTracking.class, tracker -> tracker.trackSearchInterestSeeAll()); }
    @Override public void trackSearchInterestTabClick() { each(SearchTracking.class, tracker -> tracker.trackSearchInterestTabClick()); }
    @Override public void trackSearchPublicationClick(boolean flag) { each(SearchTracking.class, tracker -> tracker.trackSearchPublicationClick(flag)); }
    @Override public void trackSearchPublicationSeeAll() { each(SearchTracking.class, tracker -> tracker.trackSearchPublicationSeeAll()); }
    @Override public void trackSearchPublicationTabClick() { each(SearchTracking.class, tracker -> tracker.trackSearchPublicationTabClick()); }
    @Override public void trackSearchArticleTabClick() { each(SearchTracking.class, tracker -> tracker.trackSearchArticleTabClick()); }
    @Override public void trackSearchResults() { each(SearchTracking.class, tracker -> tracker.trackSearchResults()); }
    /**
     * ActivityHelper's trackScreenOpened arrives here with an empty term and the All scope, and
     * only while it holds an activity.
     */
    @Override public void trackSearchScreen(Activity activity, String term, SearchScope searchScope) { each(AnalyticsEvents.class, tracker -> tracker.trackSearchScreen(activity, term, searchScope)); }
    @Override public void trackSettingsScreen(Activity activity, String section) { each(AnalyticsEvents.class, tracker -> tracker.trackSettingsScreen(activity, section)); }
    @Override public void trackSignInScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackSignInScreen(activity)); }
    @Override public void trackSignUpEvent(String method) { each(AnalyticsEvents.class, tracker -> tracker.trackSignUpEvent(method)); }
    @Override public void trackSignUpScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackSignUpScreen(activity)); }
    @Override public void trackSignupFormEvent() { each(AnalyticsEvents.class, tracker -> tracker.trackSignupFormEvent()); }
    @Override public void trackSigninFormEvent() { each(AnalyticsEvents.class, tracker -> tracker.trackSigninFormEvent()); }
    @Override public void trackSingleIssuePurchased() { each(AnalyticsEvents.class, tracker -> tracker.trackSingleIssuePurchased()); }
    @Override public void trackSocialSignUpScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackSocialSignUpScreen(activity)); }
    @Override public void trackSplashScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackSplashScreen(activity)); }
    @Override public void trackStoriesNavigation(String navigationType, String direction, Article article, boolean flag) { each(AnalyticsEvents.class, tracker -> tracker.trackStoriesNavigation(navigationType, direction, article, flag)); }
    @Override public void trackSubscribeToReadButton(String copy) { each(AnalyticsEvents.class, tracker -> tracker.trackSubscribeToReadButton(copy)); }
    @Override public void trackSupplementScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackSupplementScreen(activity)); }
    /**
     * The threshold events carry no count: the caller decides when ten or thirty is reached, as
     * ActivityHelper's trackTenArticlesRead and trackThirtyArticlesRead do.
     */
    @Override public void trackThresholdTenArticlesFeed() { each(AnalyticsEvents.class, tracker -> tracker.trackThresholdTenArticlesFeed()); }
    @Override public void trackThresholdTenIssuesOpen() { each(AnalyticsEvents.class, tracker -> tracker.trackThresholdTenIssuesOpen()); }
    @Override public void trackThresholdThirtyArticlesFeed() { each(AnalyticsEvents.class, tracker -> tracker.trackThresholdThirtyArticlesFeed()); }
    @Override public void trackTranslation(String from, String to) { each(AnalyticsEvents.class, tracker -> tracker.trackTranslation(from, to)); }
    @Override public void trackTrialSubscriptionStarted() { each(AnalyticsEvents.class, tracker -> tracker.trackTrialSubscriptionStarted()); }
    @Override public void trackWelcomeScreen(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackWelcomeScreen(activity)); }
    @Override public void trackScreenExpiredFreeTrial(Activity activity) { each(AnalyticsEvents.class, tracker -> tracker.trackScreenExpiredFreeTrial(activity)); }
    @Override public void trackIssueOpened(Issue issue) { each(AnalyticsEvents.class, tracker -> tracker.trackIssueOpened(issue)); }
    /**
     * Sponsor taps reach only trackers that implement SponsorTracking; position and title pass
     * through unchanged.
     */
    @Override public void trackSponsorCarouselTap(Activity activity, int position, String title) { each(SponsorTracking.class, tracker -> tracker.trackSponsorCarouselTap(activity, position, title)); }
    @Override public void trackSponsorWelcomeTap(Activity activity, int position, String title) { each(SponsorTracking.class, tracker -> tracker.trackSponsorWelcomeTap(activity, position, title)); }
}
