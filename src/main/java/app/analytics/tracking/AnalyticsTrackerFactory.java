/*
 * Builds a new AnalyticsTracker on every get() call, fetching the HotzoneController from its
 * provider at that moment rather than at construction.
 */
package app.analytics.tracking;

import app.services.reachability.hotzone.HotzoneController;

import javax.inject.Provider;

public final class AnalyticsTrackerFactory
implements Provider {
    public final Provider<HotzoneController> hotzoneControllerProvider;

    public AnalyticsTrackerFactory(Provider<HotzoneController> hotzoneControllerProvider) {
        this.hotzoneControllerProvider = hotzoneControllerProvider;
    }

    @Override
    public Object get() {
        return new AnalyticsTracker(this.hotzoneControllerProvider.get());
    }
}
