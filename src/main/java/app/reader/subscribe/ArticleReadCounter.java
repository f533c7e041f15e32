package app.reader.subscribe;

import app.analytics.tracking.ActivityHelper;
import app.core.settings.AppSettings;
import support.outline.OutlineSupport;

public final class ArticleReadCounter implements r1.c.d0.a {
    public final ArticleFeedHost controller;

    /**
     * Each run adds one to the persisted read count. Example: the 10th read sends the ten-reads
     * event once and the 30th the thirty-reads event.
     */
    @Override
    public final void run() {

        AppSettings settings = OutlineSupport.getSettings("ServiceLocator.getInstance()");

        int readsCount = settings.preferences.getInt("article_reads_count", 0) + 1;
        OutlineSupport.putInt(settings.preferences, "article_reads_count", readsCount);

        // The thirty-reads event returns early, so the ten-reads check waits for the next run if
        // its flag is still unset.
        if (readsCount >= 30) {
            d1.v.c.j_2.d(settings, "settings");
            if (!settings.preferences.getBoolean("article_30_reads", false)) {

                ActivityHelper tracker = controller.analyticsTracker;
                d1.v.c.j_2.d(tracker, "mAnalyticsTracker");
                tracker.trackThirtyArticlesRead();

                OutlineSupport.putBoolean(settings.preferences, "article_30_reads", true);
                controller.readCounted = true;
                return;
            }
        }

        if (readsCount >= 10) {
            d1.v.c.j_2.d(settings, "settings");
            if (!settings.preferences.getBoolean("article_10_reads", false)) {

                ActivityHelper tracker = controller.analyticsTracker;
                d1.v.c.j_2.d(tracker, "mAnalyticsTracker");
                tracker.trackTenArticlesRead();

                OutlineSupport.putBoolean(settings.preferences, "article_10_reads", true);
            }
        }

        // readCounted is set on every path through run.
        controller.readCounted = true;
    }

    public ArticleReadCounter(ArticleFeedHost controller) {
        this.controller = controller;
    }
}
