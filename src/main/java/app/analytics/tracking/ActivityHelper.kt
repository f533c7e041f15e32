package app.analytics.tracking

import android.app.Activity

/**
 * Holds the activity on screen and reports the screens' analytics events to the analytics manager.
 */
class ActivityHelper(val analytics: CompositeAnalyticsEvents) {

    private var current: Activity? = null

    fun getActivity(): Activity? = current

    fun setActivity(activity: Activity?) {
        current = activity
    }

    fun attach(activity: Activity?) = setActivity(activity)
}
