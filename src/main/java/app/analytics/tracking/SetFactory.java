/*
 * Supplies a CompositeAnalyticsEvents built around the set of AnalyticsEvents its provider
 * returns, creating a new one on each get() call.
 */
package app.analytics.tracking;

import java.util.Set;

import javax.inject.Provider;

public final class SetFactory
implements Provider {
    public final Provider<Set<AnalyticsEvents>> setProvider;

    public SetFactory(Provider<Set<AnalyticsEvents>> setProvider) {
        this.setProvider = setProvider;
    }

    @Override
    public Object get() {
        return new CompositeAnalyticsEvents(this.setProvider.get());
    }
}
