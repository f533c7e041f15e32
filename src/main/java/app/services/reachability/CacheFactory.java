/*
 * Supplies a new CacheManager on every get call, pulling a value from each of its four injected
 * providers at that moment. The values are passed in context, settings, reader config, app config
 * order. Nothing is cached here, so any sharing of dependencies depends on the providers.
 */
package app.services.reachability;

import android.content.Context;

import app.settings.AppConfig;
import app.settings.AppSettings;
import app.settings.ReaderConfig;

import javax.inject.Provider;

public final class CacheFactory implements Provider<CacheManager> {
    public final Provider<AppConfig> actionProvider;
    public final Provider<Context> contextProvider;
    public final Provider<ReaderConfig> prefsProvider;
    public final Provider<AppSettings> storeProvider;

    public CacheFactory(Provider<Context> context, Provider<AppSettings> store, Provider<ReaderConfig> pref, Provider<AppConfig> cfg) {
        contextProvider = context;
        storeProvider = store;
        prefsProvider = pref;
        actionProvider = cfg;
    }

    public CacheManager get() {
        return new CacheManager(contextProvider.get(), storeProvider.get(), prefsProvider.get(), actionProvider.get());
    }
}
