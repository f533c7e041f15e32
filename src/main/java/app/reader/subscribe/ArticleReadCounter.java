/*
 * Counts each article read in shared preferences and reports the ten-read and thirty-read
 * milestones to the analytics tracker once each. Stored flags remember which milestones were
 * already sent. Every path of run ends by marking the host's read as counted.
 */
package app.reader.subscribe;

import app.analytics.tracking.ActivityHelper;
import app.settings.AppSettings;
import app.util.ServiceLocatorHelper;
import io.reactivex.functions.Action;
import kotlin.jvm.internal.Intrinsics;

public final class ArticleReadCounter implements Action {
    public final ArticleFeedHost controller;

    @Override
    public final void run() {

        AppSettings settings = ServiceLocatorHelper.getSettings("ServiceLocator.getInstance()");

        // A missing count starts at 0, so the first run stores 1.
        int readsCount = settings.sharedPreferences.getInt("article_reads_count", 0) + 1;
        ServiceLocatorHelper.putInt(settings.sharedPreferences, "article_reads_count", readsCount);

        // The thirty check comes first and returns early. If neither flag is set when the count
        // reaches 30, this run sends only the thirty event, and the ten event goes out on the next
        // run, at 31.
        if (readsCount >= 30) {
            Intrinsics.checkNotNullExpressionValue(settings, "settings");
            if (!settings.sharedPreferences.getBoolean("article_30_reads", false)) {

                ActivityHelper tracker = controller.analyticsTracker;
                Intrinsics.checkNotNullExpressionValue(tracker, "mAnalyticsTracker");
                tracker.trackThirtyArticlesRead();

                ServiceLocatorHelper.putBoolean(settings.sharedPreferences, "article_30_reads", true);
                controller.readCounted = true;
                return;
            }
        }

        if (readsCount >= 10) {
            Intrinsics.checkNotNullExpressionValue(settings, "settings");
            if (!settings.sharedPreferences.getBoolean("article_10_reads", false)) {

                ActivityHelper tracker = controller.analyticsTracker;
                Intrinsics.checkNotNullExpressionValue(tracker, "mAnalyticsTracker");
                tracker.trackTenArticlesRead();

                ServiceLocatorHelper.putBoolean(settings.sharedPreferences, "article_10_reads", true);
            }
        }

        controller.readCounted = true;
    }

    public ArticleReadCounter(ArticleFeedHost controller) {
        this.controller = controller;
    }
}
