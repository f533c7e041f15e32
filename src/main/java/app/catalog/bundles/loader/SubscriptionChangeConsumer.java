/*
 * On a language change, asks BundleLoader to re-attach newspapers to its bundles through
 * refreshBundleNewspapers; the event itself is not read.
 */
package app.catalog.bundles.loader;

import app.services.reachability.events.LanguageChangedEvent;

import io.reactivex.functions.Consumer;

public final class SubscriptionChangeConsumer<T> implements Consumer {

    public final BundleLoader loader;

    public SubscriptionChangeConsumer(BundleLoader bundleLoader) {
        this.loader = bundleLoader;
    }

    @Override
    public void accept(Object obj) {
        LanguageChangedEvent languageChangedEvent = (LanguageChangedEvent) obj;
        BundleLoader.refreshBundleNewspapers(this.loader);
    }
}
