/*
 * Keeps the activity on screen and passes sign-in, reading-threshold and search-tab events on to
 * the CompositeAnalyticsEvents it was built with. Only the search-screen event needs the held
 * activity.
 */
package app.analytics.tracking

import android.app.Activity
import com.evsanor.pressreader.android.core.Service

/**
 * Holds the activity on screen and reports the screens' analytics events to the analytics manager.
 */
class ActivityHelper(val analytics: CompositeAnalyticsEvents) {

    /**
     * Null until setActivity or attach is called, and null again whenever null is passed in.
     */
    private var current: Activity? = null

    fun getActivity(): Activity? = current

    fun setActivity(activity: Activity?) {
        current = activity
    }

    fun attach(activity: Activity?) = setActivity(activity)

    fun trackSignUp(method: String) = analytics.trackSignUpEvent(method)

    fun trackSignIn(method: String, service: Service) = analytics.trackLoginEvent(method, service)

    fun trackTenArticlesRead() = analytics.trackThresholdTenArticlesFeed()

    fun trackThirtyArticlesRead() = analytics.trackThresholdThirtyArticlesFeed()

    /**
     * Tabs 1, 2 and 3 are article, publication and interest search, in that order; the
     * navigateToTab methods keep the same order for the see-all events.
     */
    fun trackSelectTab1() = analytics.trackSearchArticleTabClick()

    fun trackSelectTab2() = analytics.trackSearchPublicationTabClick()

    fun trackSelectTab3() = analytics.trackSearchInterestTabClick()

    fun navigateToTab1() = analytics.trackSearchArticleSeeAll()

    fun navigateToTab2() = analytics.trackSearchPublicationSeeAll()

    fun navigateToTab3() = analytics.trackSearchInterestSeeAll()

    /** The search screen opened, with no term yet; reported only while an activity is held. */
    fun trackScreenOpened() {
        // The event carries an empty term and the All scope; with no activity held, the event is
        // dropped, not kept for later.
        current?.let { analytics.trackSearchScreen(it, "", AnalyticsEvents.SearchScope.All) }
    }
}
