package app.analytics.tracking;

import java.util.Set;

/**
 * Each get() call wraps the provided set in a new CompositeAnalyticsEvents.
 */
public final class SetFactory
implements s1.a.a {
    public final s1.a.a<Set<AnalyticsEvents>> setProvider;

    public SetFactory(s1.a.a<Set<AnalyticsEvents>> setProvider) {
        this.setProvider = setProvider;
    }

    @Override
    public Object get() {
        return new CompositeAnalyticsEvents(this.setProvider.get());
    }
}
