/*
 * Each get call builds a new TrackingHandler around the context the wrapped provider returns at
 * that moment.
 */
package app.analytics.tracking.handlers

import android.content.Context
import javax.inject.Provider

class TrackingHandler(val context: Context)

class TrackingHandlerFactory(val context: Provider<Context>) : Provider<TrackingHandler> {
    override fun get() = TrackingHandler(context.get())
}
