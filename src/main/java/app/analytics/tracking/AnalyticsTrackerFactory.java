package app.analytics.tracking;

import app.services.reachability.hotzone.HotzoneController;

public final class AnalyticsTrackerFactory
implements s1.a.a {
    public final s1.a.a<HotzoneController> hotzoneControllerProvider;

    public AnalyticsTrackerFactory(s1.a.a<HotzoneController> hotzoneControllerProvider) {
        this.hotzoneControllerProvider = hotzoneControllerProvider;
    }

    /**
     * Each get() call builds a new AnalyticsTracker around the controller that the provider
     * returns at that moment.
     */
    @Override
    public Object get() {
        return new AnalyticsTracker(this.hotzoneControllerProvider.get());
    }
}
