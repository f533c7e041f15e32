/*
 * Turns four analytics calls into Firebase Analytics events. Each call builds a fresh Bundle and
 * logs it under a fixed event name, so these event names and parameter keys are what the reports
 * show. The other AnalyticsEvents calls are not overridden here. Amounts go in as doubles under
 * value, next to a currency string, which is how Firebase pairs an amount with its currency.
 */
package com.evsanor.pressreader.android.analytics.trackers

import android.os.Bundle
import app.analytics.tracking.AnalyticsEvents
import app.catalog.model.Newspaper
import com.evsanor.pressreader.android.core.Service
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Reports the app's analytics events to Firebase Analytics.
 */
class FirebaseAnalyticsTracker(val firebaseAnalytics: FirebaseAnalytics) : AnalyticsEvents {

    override fun trackLoginEvent(method: String, service: Service) =
        firebaseAnalytics.logEvent("login", Bundle().apply { putString("method", method) })

    override fun trackSignUpEvent(method: String) =
        firebaseAnalytics.logEvent("sign_up", Bundle().apply { putString("method", method) })

    override fun trackAddToCart(item: AnalyticsEvents.CartItem, newspaper: Newspaper?) =
        firebaseAnalytics.logEvent("add_to_cart", Bundle().apply {
            putString("item_id", item.id)
            putString("item_name", item.name)
            putString("currency", item.currency)
            putDouble("value", item.value)
        })

    override fun trackEcommercePurchase(amount: Double, currency: String) =
        firebaseAnalytics.logEvent("ecommerce_purchase", Bundle().apply {
            putString("currency", currency)
            putDouble("value", amount)
        })
}
