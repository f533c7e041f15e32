/*
 * Declares every analytics event the app can report, each as a default method with an empty body,
 * so a tracker overrides only the events it sends and the rest do nothing. It also holds the
 * values that events carry: a cart item, enums for products and banners, the search scope, and the
 * kinds of shared content and payment. Named lets an enum report its constant name through
 * getValue.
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

/**
 * The app's analytics events. A tracker overrides the events it reports; the others do nothing.
 */
public interface AnalyticsEvents {
    /**
     * A new event added here also needs an override in CompositeAnalyticsEvents; without one, the
     * composite inherits the empty default and the event reaches no tracker.
     */
    default void onNewspaperSelected(Issue issue) {}
    default void trackAccountsScreen(Activity activity) {}
    default void trackAddPaymentInfo() {}
    default void trackAddToCart(CartItem item, Newspaper newspaper) {}
    default void trackArticleTextScreen(Activity activity, Article article) {}
    default void trackBannerEvent(BannerCard bannerCard, BannerAction bannerAction, BannerContext bannerContext) {}
    default void trackBillingInfoForm() {}
    default void trackBookmarkChanged(Article article, String action) {}
    default void trackBookmarksScreen(Activity activity, Collection collection) {}
    default void trackBundleSubscriptionPurchased() {}
    default void trackCatalogScreen(Activity activity, String path) {}
    default void trackCommentsScreen(Activity activity, Article article) {}
    default void trackContentShared(SharedContent sharedContent, String title) {}
    default void trackEcommercePurchase(double amount, String currency) {}
    default void trackEmailPermission(String permission, boolean granted) {}
    default void trackExploreOnlineStoriesScreen(Activity activity) {}
    default void trackFavoriteAdded(Newspaper newspaper) {}
    default void trackFavoriteRemoved(Newspaper newspaper) {}
    default void trackFeedFlowScreen(Activity activity) {}
    default void trackFreeTrialScreen(Activity activity) {}
    default void trackHomeLatestIssuesScreen(Activity activity) {}
    default void trackHomeLatestNewsScreen(Activity activity) {}
    default void trackIssueFlowScreen(Activity activity, Issue issue) {}
    default void trackListenScreen(Activity activity, Newspaper newspaper) {}
    default void trackLoginEvent(String method, Service service) {}
    default void trackMainMenuSelection(HelpTopic selection) {}
    default void trackMySubscriptionsScreen(Activity activity) {}
    default void trackPaymentConfirmation(PaymentType paymentType) {}
    default void trackPremiumSubscriptionPurchased() {}
    default void trackPublicationDetailsScreen(Activity activity) {}
    default void trackReplicaPageView(Issue issue) {}
    default void trackReplicaScreen(Activity activity, Issue issue) {}
    default void trackRichMediaEvent(RichMediaEvent.Type type, String action) {}
    default void trackSearchActivated(Activity activity, String term) {}
    default void trackSearchDropdownClick(Activity activity, String type, String term) {}
    default void trackSearchScreen(Activity activity, String term, SearchScope searchScope) {}
    default void trackSettingsScreen(Activity activity, String section) {}
    default void trackSignInScreen(Activity activity) {}
    default void trackSignUpEvent(String method) {}
    default void trackSignUpScreen(Activity activity) {}
    default void trackSignupFormEvent() {}
    default void trackSigninFormEvent() {}
    default void trackSingleIssuePurchased() {}
    default void trackSocialSignUpScreen(Activity activity) {}
    default void trackSplashScreen(Activity activity) {}
    default void trackStoriesNavigation(String navigationType, String direction, Article article, boolean flag) {}
    default void trackSubscribeToReadButton(String copy) {}
    default void trackSupplementScreen(Activity activity) {}
    default void trackThresholdTenArticlesFeed() {}
    default void trackThresholdTenIssuesOpen() {}
    default void trackThresholdThirtyArticlesFeed() {}
    default void trackTranslation(String from, String to) {}
    default void trackTrialSubscriptionStarted() {}
    default void trackWelcomeScreen(Activity activity) {}
    default void trackScreenExpiredFreeTrial(Activity activity) {}
    default void trackIssueOpened(Issue issue) {}

    /** One product put in the cart: price and value in the currency given. */
    final class CartItem {
        public final String id;
        public final String name;
        public final ProductType category;
        public final double price;
        public final String currency;
        public final int quantity;
        public final double value;

        /**
         * Stores every argument as given, with no checks: nulls pass through, and nothing ties
         * value to price times quantity, so a caller sets both, for example price 4.99, quantity 2
         * and value 9.98.
         */
        public CartItem(String id, String name, ProductType category, double price, String currency, int quantity, double value) {
            this.id = id;
            this.name = name;
            this.category = category;
            this.price = price;
            this.currency = currency;
            this.quantity = quantity;
            this.value = value;
        }
    }

    /**
     * Reported through Named, so getValue gives the constant name, for example "SingleCopy";
     * renaming a constant changes the reported value.
     */
    enum ProductType implements Named {
        Subscription, SingleCopy
    }

    /**
     * BannerCard, BannerAction and BannerContext each have a single constant, and the three
     * together are the arguments of trackBannerEvent.
     */
    enum BannerCard implements Named {
        PersonalizationCompleted
    }

    enum BannerAction implements Named {
        Presented
    }

    enum BannerContext implements Named {
        Publications
    }

    /** A value reported under its name. */
    interface Named {
        /**
         * Every enum already has name(), so an enum implements Named with no code of its own.
         */
        String name();

        /**
         * Returns name() unchanged; an implementer overrides this to report some other text.
         */
        default String getValue() {
            return name();
        }
    }

    /** Where a search runs. */
    enum SearchScope {
        /**
         * Does not implement Named, so it has no getValue; All is the only scope, and
         * ActivityHelper sends it when the search screen opens.
         */
        All
    }

    /** The kind of content shared. */
    interface SharedContent {
    }

    /** How a purchase was paid. */
    interface PaymentType {
        /**
         * Has no default, unlike Named, so every payment kind supplies its own value.
         */
        String getValue();
    }
}
