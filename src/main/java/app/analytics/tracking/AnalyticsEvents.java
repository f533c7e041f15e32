package app.analytics.tracking;

/**
 * The app's analytics events. A tracker overrides the events it reports; the others do nothing.
 */
public interface AnalyticsEvents {
}
