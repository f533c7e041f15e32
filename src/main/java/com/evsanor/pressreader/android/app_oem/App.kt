/*
 * Sets up the application process: the service locator is created in attachBaseContext, and
 * onCreate then reads it to register the analytics trackers, subscribe to a push topic and run the
 * startup tasks. The Firebase and Adobe trackers are always added. The KYM tracker chain is added
 * only when the build enables it. On a configuration change, the locale and device info are
 * rebuilt from the locator's configuration and passed on to FilterFactory.
 */
package com.evsanor.pressreader.android.app_oem

import android.content.res.Configuration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.evsanor.pressreader.android.analytics.trackers.AdobeAnalyticsTracker
import com.evsanor.pressreader.android.analytics.trackers.FirebaseAnalyticsTracker
import com.evsanor.pressreader.android.analytics.trackers.kym.KymDataTracker
import com.evsanor.pressreader.android.analytics.trackers.kym.KymServiceProvider
import com.evsanor.pressreader.android.analytics.trackers.kym.KymTracker
import com.evsanor.pressreader.android.app_oem.analytics.kym.KymAnalyticsDataService
import com.evsanor.pressreader.android.common.utils.FilterFactory
import com.evsanor.pressreader.android.core.analytics.offline.AnalyticsDao
import com.evsanor.pressreader.android.core.analytics.offline.AnalyticsRepository
import app.di.graph.ServiceLocator
import com.evsanor.pressreader.android.flurry.FlurryParams
import com.evsanor.pressreader.android.flurry.manager.FlurryManager
import com.evsanor.pressreader.android.modules.startup.tasks.StartupTasks
import androidx.multidex.MultiDexApplication
import android.content.Context

class App : MultiDexApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // The locator exists before onCreate's body reads it.
        ServiceLocator.init(this)
    }

    /**
     * This runs on changes such as rotation or a locale switch, so the locale and device info stay
     * current for code that reads appConfiguration or FilterFactory later.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        with(ServiceLocator.getInstance()) {
            appConfiguration.apply {
                applyLocale()
                populateDeviceInfo()
                // This comes after populateDeviceInfo so that FilterFactory gets the refreshed
                // device info and not the values from before the change.
                FilterFactory.applyDeviceInfo(deviceInfo)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // create the shared manager once
        if (FlurryManager.instance == null) {
            FlurryManager.instance = FlurryManager(this, FlurryParams())
        }
        // onCreate can rely on this locator because attachBaseContext has already initialised it.
        with(ServiceLocator.getInstance()) {
            with(analyticsManager) {
                addTracker(FirebaseAnalyticsTracker(FirebaseAnalytics.getInstance(this@App)))
                addTracker(
                    AdobeAnalyticsTracker(
                        context,
                        appConfiguration,
                        hotzoneController,
                        serviceManager
                    )
                )
                // One KymTracker instance is shared. KymDataTracker gets it directly, and
                // KymAnalyticsDataService uses it to load the endpoint that requests go to.
                if (appConfiguration.appBuild.kymEnabled) {
                    val tracker =
                        KymTracker(
                            this@App,
                            KymServiceProvider(serviceManager),
                            appConfiguration
                        )
                    addTracker(
                        KymDataTracker(
                            tracker, KymAnalyticsDataService(
                                tracker,
                                generalInfo,
                                serviceManager,
                                AnalyticsRepository(AnalyticsDao(databaseHelper))
                            )
                        )
                    )
                }
            }
            // takeIf turns an empty topic into null, so a build with no topic configured never
            // subscribes.
            appConfiguration.oemBuildParams.publisherPushTopicChannel
                .takeIf { it.isNotEmpty() }
                ?.let { notificationTopic ->
                    try {
                        FirebaseMessaging.getInstance()
                            .subscribeToTopic(notificationTopic)
                    } catch (e: java.lang.Exception) {
                        // A failed subscription is only printed, so startup still goes on to the
                        // remaining steps.
                        e.printStackTrace()
                    }
                }
        }
        // Startup tasks run last, after every tracker is registered.
        StartupTasks.run()
    }
}
