package app.analytics.tracking;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The analytics manager: hands every event on to each tracker it holds, in the order they were
 * added.
 */
public final class CompositeAnalyticsEvents implements AnalyticsEvents {
    public final Set<AnalyticsEvents> trackers = new LinkedHashSet<>();

    public CompositeAnalyticsEvents(Set<AnalyticsEvents> trackers) {
        this.trackers.addAll(trackers);
    }

    public void addTracker(AnalyticsEvents tracker) {
        trackers.add(tracker);
    }
}
