/*
 * Runs the application's onCreate again under Robolectric to check startup work. The stored
 * installed-version entry, kept as version|time, is rewritten only when the version changes, and a
 * build's push topic is subscribed at start. restartApp clears AppVersionTracker.instance first,
 * so each onCreate builds the tracker again as a new process would.
 */
package com.evsanor.pressreader.android.modules.startup.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import app.di.graph.ServiceLocator;
import app.services.reachability.AppVersionTracker;
import com.google.firebase.messaging.FirebaseMessaging;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTasksTest {
    private static final String KEY = "current_version_installed_time";

    /** Starts the app process again: a new process has no version tracker yet. */
    private static void restartApp() {
        AppVersionTracker.instance = null;
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void aNewerVersionRecordsItsInstallTimeOnce() {
        SharedPreferences prefs = ServiceLocator.getInstance().getUserSettings().sharedPreferences;
        // commit() writes synchronously, so the 6.3 entry is in place before the restart reads it.
        // 6.3 differs from the running 6.4, so its time must be replaced.
        prefs.edit().putString(KEY, "6.3|2020-01-01 00:00:00").commit();
        restartApp();
        String recorded = prefs.getString(KEY, "");
        assertTrue(recorded, recorded.startsWith("6.4|") && !recorded.endsWith("2020-01-01 00:00:00"));

        // With the same version 6.4 stored, the restart must keep the entry unchanged.
        prefs.edit().putString(KEY, "6.4|2021-05-05 10:00:00").commit();
        restartApp();
        assertEquals("6.4|2021-05-05 10:00:00", prefs.getString(KEY, ""));
    }

    @Test
    public void aBuildWithAPushTopicSubscribesItAtStart() {
        // The topic is set in the build params before the restart, because the subscription
        // happens during onCreate.
        ServiceLocator.getInstance().getAppConfig().getOemBuildParams().setPublisherPushTopicChannel("bars-harbour-news");
        restartApp();
        assertTrue(FirebaseMessaging.getInstance().topics.contains("bars-harbour-news"));
    }
}
