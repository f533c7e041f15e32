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
    public final Set<AnalyticsEvents> trackers = new LinkedHashSet<>();

    public CompositeAnalyticsEvents(Set<AnalyticsEvents> trackers) {
        this.trackers.addAll(trackers);
    }

    public void addTracker(AnalyticsEvents tracker) {
        trackers.add(tracker);
    }

    private void each(Consumer<AnalyticsEvents> event) {
        for (AnalyticsEvents tracker : trackers) {
            event.accept(tracker);
        }
    }

    private void search(Consumer<SearchTracking> event) {
        for (AnalyticsEvents tracker : trackers) {
            if (tracker instanceof SearchTracking) {
                event.accept((SearchTracking) tracker);
            }
        }
    }

    private void sponsor(Consumer<SponsorTracking> event) {
        for (AnalyticsEvents tracker : trackers) {
            if (tracker instanceof SponsorTracking) {
                event.accept((SponsorTracking) tracker);
            }
        }
    }

    @Override public void onNewspaperSelected(Issue issue) { each(tracker -> tracker.onNewspaperSelected(issue)); }
    @Override public void trackAccountsScreen(Activity activity) { each(tracker -> tracker.trackAccountsScreen(activity)); }
    @Override public void trackAddPaymentInfo() { each(tracker -> tracker.trackAddPaymentInfo()); }
    @Override public void trackAddToCart(CartItem item, Newspaper newspaper) { each(tracker -> tracker.trackAddToCart(item, newspaper)); }
    @Override public void trackArticleTextScreen(Activity activity, Article article) { each(tracker -> tracker.trackArticleTextScreen(activity, article)); }
    @Override public void trackBannerEvent(BannerCard bannerCard, BannerAction bannerAction, BannerContext bannerContext) { each(tracker -> tracker.trackBannerEvent(bannerCard, bannerAction, bannerContext)); }
    @Override public void trackBillingInfoForm() { each(tracker -> tracker.trackBillingInfoForm()); }
    @Override public void trackBookmarkChanged(Article article, String action) { each(tracker -> tracker.trackBookmarkChanged(article, action)); }
    @Override public void trackBookmarksScreen(Activity activity, Collection collection) { each(tracker -> tracker.trackBookmarksScreen(activity, collection)); }
    @Override public void trackBundleSubscriptionPurchased() { each(tracker -> tracker.trackBundleSubscriptionPurchased()); }
    @Override public void trackCatalogScreen(Activity activity, String path) { each(tracker -> tracker.trackCatalogScreen(activity, path)); }
    @Override public void trackCommentsScreen(Activity activity, Article article) { each(tracker -> tracker.trackCommentsScreen(activity, article)); }
    @Override public void trackContentShared(SharedContent sharedContent, String title) { each(tracker -> tracker.trackContentShared(sharedContent, title)); }
    @Override public void trackEcommercePurchase(double amount, String currency) { each(tracker -> tracker.trackEcommercePurchase(amount, currency)); }
    @Override public void trackEmailPermission(String permission, boolean granted) { each(tracker -> tracker.trackEmailPermission(permission, granted)); }
    @Override public void trackExploreOnlineStoriesScreen(Activity activity) { each(tracker -> tracker.trackExploreOnlineStoriesScreen(activity)); }
    @Override public void trackFavoriteAdded(Newspaper newspaper) { each(tracker -> tracker.trackFavoriteAdded(newspaper)); }
    @Override public void trackFavoriteRemoved(Newspaper newspaper) { each(tracker -> tracker.trackFavoriteRemoved(newspaper)); }
    @Override public void trackFeedFlowScreen(Activity activity) { each(tracker -> tracker.trackFeedFlowScreen(activity)); }
    @Override public void trackFreeTrialScreen(Activity activity) { each(tracker -> tracker.trackFreeTrialScreen(activity)); }
    @Override public void trackHomeLatestIssuesScreen(Activity activity) { each(tracker -> tracker.trackHomeLatestIssuesScreen(activity)); }
    @Override public void trackHomeLatestNewsScreen(Activity activity) { each(tracker -> tracker.trackHomeLatestNewsScreen(activity)); }
    @Override public void trackIssueFlowScreen(Activity activity, Issue issue) { each(tracker -> tracker.trackIssueFlowScreen(activity, issue)); }
    @Override public void trackListenScreen(Activity activity, Newspaper newspaper) { each(tracker -> tracker.trackListenScreen(activity, newspaper)); }
    @Override public void trackLoginEvent(String method, Service service) { each(tracker -> tracker.trackLoginEvent(method, service)); }
    @Override public void trackMainMenuSelection(HelpTopic selection) { each(tracker -> tracker.trackMainMenuSelection(selection)); }
    @Override public void trackMySubscriptionsScreen(Activity activity) { each(tracker -> tracker.trackMySubscriptionsScreen(activity)); }
    @Override public void trackPaymentConfirmation(PaymentType paymentType) { each(tracker -> tracker.trackPaymentConfirmation(paymentType)); }
    @Override public void trackPremiumSubscriptionPurchased() { each(tracker -> tracker.trackPremiumSubscriptionPurchased()); }
    @Override public void trackPublicationDetailsScreen(Activity activity) { each(tracker -> tracker.trackPublicationDetailsScreen(activity)); }
    @Override public void trackReplicaPageView(Issue issue) { each(tracker -> tracker.trackReplicaPageView(issue)); }
    @Override public void trackReplicaScreen(Activity activity, Issue issue) { each(tracker -> tracker.trackReplicaScreen(activity, issue)); }
    @Override public void trackRichMediaEvent(RichMediaEvent.Type type, String action) { each(tracker -> tracker.trackRichMediaEvent(type, action)); }
    @Override public void trackSearchActivated(Activity activity, String term) { each(tracker -> tracker.trackSearchActivated(activity, term)); }
    @Override public void trackSearchArticleClick(boolean flag) { search(tracker -> tracker.trackSearchArticleClick(flag)); }
    @Override public void trackSearchArticleLoaded(int count, boolean flag) { search(tracker -> tracker.trackSearchArticleLoaded(count, flag)); }
    @Override public void trackSearchArticleSeeAll() { search(tracker -> tracker.trackSearchArticleSeeAll()); }
    @Override public void trackSearchDropdownClick(Activity activity, String type, String term) { each(tracker -> tracker.trackSearchDropdownClick(activity, type, term)); }
    @Override public void trackSearchHistoryTermClick() { search(tracker -> tracker.trackSearchHistoryTermClick()); }
    @Override public void trackSearchInterestClick(boolean flag) { search(tracker -> tracker.trackSearchInterestClick(flag)); }
    @Override public void trackSearchInterestSeeAll() { search(tracker -> tracker.trackSearchInterestSeeAll()); }
    @Override public void trackSearchInterestTabClick() { search(tracker -> tracker.trackSearchInterestTabClick()); }
    @Override public void trackSearchPublicationClick(boolean flag) { search(tracker -> tracker.trackSearchPublicationClick(flag)); }
    @Override public void trackSearchPublicationSeeAll() { search(tracker -> tracker.trackSearchPublicationSeeAll()); }
    @Override public void trackSearchPublicationTabClick() { search(tracker -> tracker.trackSearchPublicationTabClick()); }
    @Override public void trackSearchArticleTabClick() { search(tracker -> tracker.trackSearchArticleTabClick()); }
    @Override public void trackSearchResults() { search(tracker -> tracker.trackSearchResults()); }
    @Override public void trackSearchScreen(Activity activity, String term, SearchScope searchScope) { each(tracker -> tracker.trackSearchScreen(activity, term, searchScope)); }
    @Override public void trackSettingsScreen(Activity activity, String section) { each(tracker -> tracker.trackSettingsScreen(activity, section)); }
    @Override public void trackSignInScreen(Activity activity) { each(tracker -> tracker.trackSignInScreen(activity)); }
    @Override public void trackSignUpEvent(String method) { each(tracker -> tracker.trackSignUpEvent(method)); }
    @Override public void trackSignUpScreen(Activity activity) { each(tracker -> tracker.trackSignUpScreen(activity)); }
    @Override public void trackSignupFormEvent() { each(tracker -> tracker.trackSignupFormEvent()); }
    @Override public void trackSigninFormEvent() { each(tracker -> tracker.trackSigninFormEvent()); }
    @Override public void trackSingleIssuePurchased() { each(tracker -> tracker.trackSingleIssuePurchased()); }
    @Override public void trackSocialSignUpScreen(Activity activity) { each(tracker -> tracker.trackSocialSignUpScreen(activity)); }
    @Override public void trackSplashScreen(Activity activity) { each(tracker -> tracker.trackSplashScreen(activity)); }
    @Override public void trackStoriesNavigation(String navigationType, String direction, Article article, boolean flag) { each(tracker -> tracker.trackStoriesNavigation(navigationType, direction, article, flag)); }
    @Override public void trackSubscribeToReadButton(String copy) { each(tracker -> tracker.trackSubscribeToReadButton(copy)); }
    @Override public void trackSupplementScreen(Activity activity) { each(tracker -> tracker.trackSupplementScreen(activity)); }
    @Override public void trackThresholdTenArticlesFeed() { each(tracker -> tracker.trackThresholdTenArticlesFeed()); }
    @Override public void trackThresholdTenIssuesOpen() { each(tracker -> tracker.trackThresholdTenIssuesOpen()); }
    @Override public void trackThresholdThirtyArticlesFeed() { each(tracker -> tracker.trackThresholdThirtyArticlesFeed()); }
    @Override public void trackTranslation(String from, String to) { each(tracker -> tracker.trackTranslation(from, to)); }
    @Override public void trackTrialSubscriptionStarted() { each(tracker -> tracker.trackTrialSubscriptionStarted()); }
    @Override public void trackWelcomeScreen(Activity activity) { each(tracker -> tracker.trackWelcomeScreen(activity)); }
    @Override public void trackScreenExpiredFreeTrial(Activity activity) { each(tracker -> tracker.trackScreenExpiredFreeTrial(activity)); }
    @Override public void trackIssueOpened(Issue issue) { each(tracker -> tracker.trackIssueOpened(issue)); }
    @Override public void trackSponsorCarouselTap(Activity activity, int position, String title) { sponsor(tracker -> tracker.trackSponsorCarouselTap(activity, position, title)); }
    @Override public void trackSponsorWelcomeTap(Activity activity, int position, String title) { sponsor(tracker -> tracker.trackSponsorWelcomeTap(activity, position, title)); }
}
