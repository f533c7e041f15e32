package app.services.reachability;

import android.content.Context;

import app.settings.AppConfig;
import app.services.reachability.settings.AppPreferences;
import app.services.reachability.settings.SettingsStore;

/**
 * Every get() builds a new CacheManager. Arguments are passed as context, settings store,
 * preferences and config, in the order CacheManager takes them.
 */
public final class CacheFactory implements s1.a.a<CacheManager> {
    public final s1.a.a<AppConfig> actionProvider;
    public final s1.a.a<Context> contextProvider;
    public final s1.a.a<AppPreferences> prefsProvider;
    public final s1.a.a<SettingsStore> storeProvider;

    public CacheFactory(s1.a.a<Context> context, s1.a.a<SettingsStore> store, s1.a.a<AppPreferences> pref, s1.a.a<AppConfig> cfg) {
        contextProvider = context;
        storeProvider = store;
        prefsProvider = pref;
        actionProvider = cfg;
    }

    public CacheManager get() {
        return new CacheManager(contextProvider.get(), storeProvider.get(), prefsProvider.get(), actionProvider.get());
    }
}
