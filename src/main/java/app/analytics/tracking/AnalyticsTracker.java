/*
 * Turns app events into single text lines written to Logging.logger under the "Analytics" tag, one
 * method per event from AnalyticsEvents, SponsorTracking and SearchTracking. Each method first
 * checks its non-null parameters through Kotlin's Intrinsics, which throw a NullPointerException
 * on null, then builds the message by string concatenation and logs it with an empty argument
 * array. Most messages are a fixed event name followed by a few values, and money amounts are
 * formatted to two decimals. The only state is the HotzoneController given at construction, which
 * the two sponsor tap methods read to add a hotspot and an industry id.
 */
package app.analytics.tracking;

import android.app.Activity;

import app.catalog.model.Newspaper;
import app.help.topics.HelpTopic;
import app.services.reachability.hotzone.HotzoneController;
import app.services.reachability.issues.Issue;
import app.services.reachability.logging.Logging;
import app.services.reachability.model.Article;
import app.services.reachability.model.ArticleIssueInfo;
import app.services.reachability.model.RichMediaEvent;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

/**
 * Implements three tracking interfaces at once, so one instance can be handed out wherever any of
 * them is needed; no method writes a field, so calls do not affect each other.
 */
public final class AnalyticsTracker
implements AnalyticsEvents,
SponsorTracking,
SearchTracking {
    /**
     * Read only by the two sponsor tap methods, which take the hotspot and industry ids from its
     * searchListItems at call time, so the logged ids reflect whatever that object holds when the
     * tap is tracked.
     */
    public final HotzoneController hotzoneController;

    /**
     * Rejects a null controller up front, so the sponsor methods can dereference the controller
     * without a check of their own.
     */
    public AnalyticsTracker(HotzoneController hotzoneController) {
        Intrinsics.checkNotNullParameter(hotzoneController, "hotzoneController");
        this.hotzoneController = hotzoneController;
    }

    /**
     * Logs nothing; the issue is only checked to be non-null.
     */
    @Override
    public void onNewspaperSelected(Issue issue) {
        // The name given to the check is "item", so a null issue is reported under that name
        // rather than the parameter's own name.
        Intrinsics.checkNotNullParameter(issue, "item");
    }

    /**
     * Screen events log a fixed "screen_..." name; here, as in the other screen methods without
     * extra values, the activity is null-checked but not otherwise used.
     */
    @Override
    public void trackAccountsScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_PR_Accounts", new Object[0]);
    }

    @Override
    public void trackAddPaymentInfo() {
        Logging.logger.log("Analytics", "add_payment_info", new Object[0]);
    }

    @Override
    public void trackAddToCart(AnalyticsEvents.CartItem item, Newspaper newspaper) {
        Intrinsics.checkNotNullParameter(item, "item");
        String category = item.category.getValue();
        Object[] priceArgs = new Object[]{item.price};
        // Price and value are rendered with two decimals in the default locale, rounding half up;
        // for example, a price of 4.5 becomes "4.50" and 3.999 becomes "4.00". The decimal
        // separator follows the device locale.
        String price = String.format("%.2f", Arrays.copyOf(priceArgs, priceArgs.length));
        Intrinsics.checkNotNullExpressionValue(price, "java.lang.String.format(format, *args)");
        Object[] valueArgs = new Object[]{item.value};
        String value = String.format("%.2f", Arrays.copyOf(valueArgs, valueArgs.length));
        Intrinsics.checkNotNullExpressionValue(value, "java.lang.String.format(format, *args)");
        // Missing newspaper data is reported with placeholders
        String contentId = newspaper != null ? newspaper.contentId : null;
        // With a null newspaper, all three trailing fields fall back, so the line ends "<NO
        // CONTENT_ID> <NO CONTENT_NAME> <NO CONTENT_CATEGORY>". A newspaper whose contentId alone
        // is null still supplies its real name and category.
        if (contentId == null) {
            contentId = "<NO CONTENT_ID>";
        }
        String contentName = newspaper != null ? newspaper.getName() : null;
        if (contentName == null) {
            contentName = "<NO CONTENT_NAME>";
        }
        Newspaper.Category contentCategory = newspaper != null ? newspaper.category : null;
        // A category that is present but has a null analytics name also falls back to the category
        // placeholder.
        String analyticsName = contentCategory != null ? contentCategory.getAnalyticsName() : null;
        if (analyticsName == null) {
            analyticsName = "<NO CONTENT_CATEGORY>";
        }
        // Fields are joined by single spaces with no quoting, so an item or content name that
        // contains spaces spreads over several tokens of the line.
        String message = "add_to_cart " + item.id + ' ' + item.name + ' ' + category + ' ' + price + ' ' + item.currency + ' ' + item.quantity + ' ' + value + ' ' + contentId + ' ' + contentName + ' ' + analyticsName;
        Logging.logger.log("Analytics", message, new Object[0]);
    }

    @Override
    public void trackArticleTextScreen(Activity activity, Article article) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(article, "article");
        // Appends the article title after the screen name, giving "screen_PR_Article_Text
        // <title>".
        Logging.logger.log("Analytics", "screen_PR_Article_Text " + article.getTitle(), new Object[0]);
    }

    @Override
    public void trackBannerEvent(AnalyticsEvents.BannerCard bannerCard, AnalyticsEvents.BannerAction bannerAction, AnalyticsEvents.BannerContext bannerContext) {
        Intrinsics.checkNotNullParameter(bannerCard, "card");
        Intrinsics.checkNotNullParameter(bannerAction, "action");
        Intrinsics.checkNotNullParameter(bannerContext, "context");
        // Each of the three enums contributes its getValue() string, in card, action, context
        // order.
        Logging.logger.log("Analytics", "PR_Banner " + bannerCard.getValue() + ' ' + bannerAction.getValue() + ' ' + bannerContext.getValue(), new Object[0]);
    }

    @Override
    public void trackBillingInfoForm() {
        Logging.logger.log("Analytics", "PR_BillingInfo_Form", new Object[0]);
    }

    @Override
    public void trackBookmarkChanged(Article article, String action) {
        Intrinsics.checkNotNullParameter(article, "article");
        Intrinsics.checkNotNullParameter(action, "action");
        // The message reads "PR_Bookmark_Changed <action> for <title>", with the action placed
        // before the article title.
        Logging.logger.log("Analytics", "PR_Bookmark_Changed " + action + " for " + article.getTitle(), new Object[0]);
    }

    @Override
    public void trackBookmarksScreen(Activity activity, Collection collection) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(collection, "collection");
        // Only the collection's title is logged; the activity is checked for null and otherwise
        // ignored.
        Logging.logger.log("Analytics", "screen_PR_Bookmarks " + collection.title, new Object[0]);
    }

    @Override
    public void trackBundleSubscriptionPurchased() {
        Logging.logger.log("Analytics", "PR_BundleSubscriptionPurchased", new Object[0]);
    }

    @Override
    public void trackCatalogScreen(Activity activity, String path) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        // The catalog path is appended exactly as given after the screen name.
        Logging.logger.log("Analytics", "screen_PR_Catalog " + path, new Object[0]);
    }

    @Override
    public void trackCommentsScreen(Activity activity, Article article) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(article, "article");
        Logging.logger.log("Analytics", "screen_PR_Comments " + article.getTitle(), new Object[0]);
    }

    @Override
    public void trackContentShared(AnalyticsEvents.SharedContent sharedContent, String title) {
        Intrinsics.checkNotNullParameter(sharedContent, "content");
        Intrinsics.checkNotNullParameter(title, "title");
        // The shared-content value is written through its toString(), not through getValue() as
        // the banner and payment enums are.
        Logging.logger.log("Analytics", "PR_Shared " + sharedContent + ' ' + title, new Object[0]);
    }

    @Override
    public void trackEcommercePurchase(double amount, String currency) {
        Intrinsics.checkNotNullParameter(currency, "currency");
        Object[] args = new Object[]{amount};
        // For example, an amount of 12.5 with currency "EUR" logs "ecommerce_purchase 12.50 EUR"
        // in a locale that uses a dot as the decimal separator.
        String formattedAmount = String.format("%.2f", Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(formattedAmount, "java.lang.String.format(format, *args)");
        Logging.logger.log("Analytics", "ecommerce_purchase " + formattedAmount + ' ' + currency, new Object[0]);
    }

    @Override
    public void trackEmailPermission(String permission, boolean granted) {
        Intrinsics.checkNotNullParameter(permission, "permission");
        // The boolean is written as "true" or "false" after the permission name.
        Logging.logger.log("Analytics", "PR_Email_Permission " + permission + ' ' + granted, new Object[0]);
    }

    @Override
    public void trackExploreOnlineStoriesScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_explore_online_stories", new Object[0]);
    }

    @Override
    public void trackFavoriteAdded(Newspaper newspaper) {
        Intrinsics.checkNotNullParameter(newspaper, "newspaper");
        // The added and removed events log the same newspaper name after different event names, so
        // the two can be paired by that name.
        Logging.logger.log("Analytics", "PR_Favorite_Added " + newspaper.getName(), new Object[0]);
    }

    @Override
    public void trackFavoriteRemoved(Newspaper newspaper) {
        Intrinsics.checkNotNullParameter(newspaper, "newspaper");
        Logging.logger.log("Analytics", "PR_Favorite_Removed " + newspaper.getName(), new Object[0]);
    }

    @Override
    public void trackFeedFlowScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_PR_Feed_Flow", new Object[0]);
    }

    @Override
    public void trackFreeTrialScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_free_trial", new Object[0]);
    }

    @Override
    public void trackHomeLatestIssuesScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_home_latest_issues", new Object[0]);
    }

    @Override
    public void trackHomeLatestNewsScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_home_latest_news", new Object[0]);
    }

    @Override
    public void trackIssueFlowScreen(Activity activity, Issue issue) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(issue, "newspaper");
        // Logs the name from the issue's ArticleIssueInfo; if getIssueInfo() returns null, the
        // expression check throws instead of logging.
        ArticleIssueInfo issueInfo = issue.getIssueInfo();
        Intrinsics.checkNotNullExpressionValue(issueInfo, "newspaper.issue");
        Logging.logger.log("Analytics", "screen_PR_Issue_Flow " + issueInfo.getName(), new Object[0]);
    }

    @Override
    public void trackListenScreen(Activity activity, Newspaper newspaper) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(newspaper, "newspaper");
        Logging.logger.log("Analytics", "screen_PR_Listen " + newspaper.getName(), new Object[0]);
    }

    @Override
    public void trackLoginEvent(String method, Service service) {
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(service, "service");
        // The service is null-checked, but only the method string appears in the message.
        Logging.logger.log("Analytics", "event_login method=" + method, new Object[0]);
    }

    @Override
    public void trackMainMenuSelection(HelpTopic selection) {
        Intrinsics.checkNotNullParameter(selection, "selection");
        // The help topic is written through its toString().
        Logging.logger.log("Analytics", "PR_Main_Menu " + selection, new Object[0]);
    }

    @Override
    public void trackMySubscriptionsScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Logging.logger.log("Analytics", "screen_PR_MySubscriptions", new Object[0]);
    }

    @Override
    public void trackPaymentConfirmation(AnalyticsEvents.PaymentType paymentType) {
        Intrinsics.checkNotNullParameter(paymentType, "type");
        // This message uses a colon after the event name, unlike the space-separated messages
        // elsewhere.
        Logging.logger.log("Analytics", "PR_Payment_Confirmation_Displayed: " + paymentType.getValue(), new Object[0]);
    }

    @Override
    public void trackPremiumSubscriptionPurchased() {
        Logging.logger.log("Analytics", "PR_PremiumSubscriptionPurchased", new Object[0]);
    }

    @Override
    public void trackPublicationDetailsScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_explore_publication_details", new Object[0]);
    }

    @Override
    public void trackReplicaPageView(Issue issue) {
        // Nothing is checked and the issue is not read, so every call, including one with a null
        // issue, logs the same fixed text.
        Logging.logger.log("Analytics", "trackReplicaPage", new Object[0]);
    }

    @Override
    public void trackReplicaScreen(Activity activity, Issue issue) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(issue, "newspaper");
        // Same lookup as the issue flow screen; only the screen name in front of the issue name
        // differs.
        ArticleIssueInfo issueInfo = issue.getIssueInfo();
        Intrinsics.checkNotNullExpressionValue(issueInfo, "newspaper.issue");
        Logging.logger.log("Analytics", "screen_PR_Replica " + issueInfo.getName(), new Object[0]);
    }

    @Override
    public void trackRichMediaEvent(RichMediaEvent.Type type, String action) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(action, "action");
        // The rich media type is written through its toString(), followed by the action text.
        Logging.logger.log("Analytics", "richMediaTracking " + type + ' ' + action, new Object[0]);
    }

    @Override
    public void trackSearchActivated(Activity activity, String term) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(term, "term");
        Logging.logger.log("Analytics", "PR_Search_Activated " + term, new Object[0]);
    }

    @Override
    public void trackSearchArticleClick(boolean flag) {
        // Search click events carry only a boolean, which is logged as "true" or "false" after the
        // event name.
        Logging.logger.log("Analytics", "PR_Search_Article_Click " + flag, new Object[0]);
    }

    @Override
    public void trackSearchArticleLoaded(int count, boolean flag) {
        // For example, a count of 25 with the flag false logs "PR_Search_Article_Loaded 25 false".
        Logging.logger.log("Analytics", "PR_Search_Article_Loaded " + count + ' ' + flag, new Object[0]);
    }

    @Override
    public void trackSearchArticleSeeAll() {
        Logging.logger.log("Analytics", "PR_Search_Article_SeeAll_Click", new Object[0]);
    }

    @Override
    public void trackSearchDropdownClick(Activity activity, String type, String term) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(term, "term");
        // The term is already known to be non-null here, so String.valueOf returns it unchanged.
        Logging.logger.log("Analytics", "PR_Search_Dropdown_Clicked " + type + ' ' + String.valueOf(term), new Object[0]);
    }

    @Override
    public void trackSearchHistoryTermClick() {
        Logging.logger.log("Analytics", "PR_Search_History_Term_Click", new Object[0]);
    }

    @Override
    public void trackSearchInterestClick(boolean flag) {
        Logging.logger.log("Analytics", "PR_Search_Interest_Click " + flag, new Object[0]);
    }

    @Override
    public void trackSearchInterestSeeAll() {
        Logging.logger.log("Analytics", "PR_Search_Interest_SeeAll_Click", new Object[0]);
    }

    @Override
    public void trackSearchInterestTabClick() {
        Logging.logger.log("Analytics", "PR_Search_Interest_Tab_Click", new Object[0]);
    }

    @Override
    public void trackSearchPublicationClick(boolean flag) {
        Logging.logger.log("Analytics", "PR_Search_Publication_Click " + flag, new Object[0]);
    }

    @Override
    public void trackSearchPublicationSeeAll() {
        Logging.logger.log("Analytics", "PR_Search_Publication_SeeAll_Click", new Object[0]);
    }

    @Override
    public void trackSearchPublicationTabClick() {
        Logging.logger.log("Analytics", "PR_Search_Publication_Tab_Click", new Object[0]);
    }

    @Override
    public void trackSearchArticleTabClick() {
        Logging.logger.log("Analytics", "PR_Search_Article_Tab_Click", new Object[0]);
    }

    @Override
    public void trackSearchResults() {
        Logging.logger.log("Analytics", "PR_Search_Results", new Object[0]);
    }

    @Override
    public void trackSearchScreen(Activity activity, String term, AnalyticsEvents.SearchScope searchScope) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(term, "term");
        Intrinsics.checkNotNullParameter(searchScope, "contextName");
        // The message is "screen_PR_Search <term> on <scope>", with the scope written through its
        // toString().
        Logging.logger.log("Analytics", "screen_PR_Search " + term + " on " + searchScope, new Object[0]);
    }

    @Override
    public void trackSettingsScreen(Activity activity, String section) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Intrinsics.checkNotNullParameter(section, "section");
        // The settings section name is appended as given.
        Logging.logger.log("Analytics", "screen_PR_Settings " + section, new Object[0]);
    }

    @Override
    public void trackSignInScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_auth_sign_in", new Object[0]);
    }

    @Override
    public void trackSignUpEvent(String method) {
        Intrinsics.checkNotNullParameter(method, "method");
        Logging.logger.log("Analytics", "event_sign_up  method=" + method, new Object[0]);
    }

    @Override
    public void trackSignUpScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_auth_sign_up", new Object[0]);
    }

    @Override
    public void trackSignupFormEvent() {
        Logging.logger.log("Analytics", "event_PR_Signup_Form", new Object[0]);
    }

    @Override
    public void trackSigninFormEvent() {
        Logging.logger.log("Analytics", "event_PR_Signin_Form", new Object[0]);
    }

    @Override
    public void trackSingleIssuePurchased() {
        Logging.logger.log("Analytics", "PR_SingleIssuePurchased", new Object[0]);
    }

    @Override
    public void trackSocialSignUpScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_auth_social_sign_up", new Object[0]);
    }

    @Override
    public void trackSplashScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_splash", new Object[0]);
    }

    @Override
    public void trackStoriesNavigation(String navigationType, String direction, Article article, boolean flag) {
        Intrinsics.checkNotNullParameter(navigationType, "navigationType");
        Intrinsics.checkNotNullParameter(direction, "direction");
        Intrinsics.checkNotNullParameter(article, "article");
        // Only the navigation type and direction are logged; the article is null-checked and the
        // flag is not read.
        Logging.logger.log("Analytics", "storiesNavigation " + navigationType + ' ' + direction, new Object[0]);
    }

    @Override
    public void trackSubscribeToReadButton(String copy) {
        Intrinsics.checkNotNullParameter(copy, "copy");
        // The button copy text is logged as passed, after the event name.
        Logging.logger.log("Analytics", "PR_UI_SubscribeToReadButton " + copy, new Object[0]);
    }

    @Override
    public void trackSupplementScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_explore_supplement_screen", new Object[0]);
    }

    @Override
    public void trackThresholdTenArticlesFeed() {
        // The three threshold events take no arguments and log fixed names with no values.
        Logging.logger.log("Analytics", "PR_Threshold_10articlesFeed", new Object[0]);
    }

    @Override
    public void trackThresholdTenIssuesOpen() {
        Logging.logger.log("Analytics", "PR_Threshold_10issuesopen", new Object[0]);
    }

    @Override
    public void trackThresholdThirtyArticlesFeed() {
        Logging.logger.log("Analytics", "PR_Threshold_30articlesFeed", new Object[0]);
    }

    @Override
    public void trackTranslation(String from, String to) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        // For example, from "en" to "fr" logs "PR_Translate en to fr".
        Logging.logger.log("Analytics", "PR_Translate " + from + " to " + to, new Object[0]);
    }

    @Override
    public void trackTrialSubscriptionStarted() {
        Logging.logger.log("Analytics", "PR_TrialSubscriptionStarted", new Object[0]);
    }

    @Override
    public void trackWelcomeScreen(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_welcome", new Object[0]);
    }

    @Override
    public void trackScreenExpiredFreeTrial(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        Logging.logger.log("Analytics", "screen_expired_free_trial", new Object[0]);
    }

    @Override
    public void trackIssueOpened(Issue issue) {
        // Not tracked by this implementation
    }

    @Override
    public void trackSponsorCarouselTap(Activity activity, int position, String title) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(title, "title");
        // Missing or empty ids are reported as "0"
        String hotspotId = this.hotzoneController.searchListItems.hotspotId;
        String hotspot = hotspotId == null || hotspotId.length() == 0 ? "0" : this.hotzoneController.searchListItems.hotspotId;
        String industryId = this.hotzoneController.searchListItems.industry;
        String industry = industryId == null || industryId.length() == 0 ? "0" : this.hotzoneController.searchListItems.industry;
        // The title and the list position given by the caller come before the two ids taken from
        // the controller.
        Logging.logger.log("Analytics", "PR_SponsorPDF_tap_Carousel for " + title + ", listPosition=" + position + ", hotspotId=" + hotspot + ", industry=" + industry + ' ', new Object[0]);
    }

    @Override
    public void trackSponsorWelcomeTap(Activity activity, int position, String title) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(title, "title");
        // Missing or empty ids are reported as "0"
        String hotspotId = this.hotzoneController.searchListItems.hotspotId;
        String hotspot = hotspotId == null || hotspotId.length() == 0 ? "0" : this.hotzoneController.searchListItems.hotspotId;
        String industryId = this.hotzoneController.searchListItems.industry;
        String industry = industryId == null || industryId.length() == 0 ? "0" : this.hotzoneController.searchListItems.industry;
        Logging.logger.log("Analytics", "PR_SponsorPDF_tap_WelcomeMessage for " + title + ", listPosition=" + position + ", hotspotId=" + hotspot + ", industry=" + industry + ' ', new Object[0]);
    }
}
