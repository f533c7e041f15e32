/*
 * Reacts to account events delivered on the main thread by asking BundleLoader to re-check its
 * service and reload its streams, but only when the event's account is authorized.
 */
package app.catalog.bundles.loader;

import app.services.reachability.events.AccountEvent;

import io.reactivex.functions.Consumer;

public final class AccountChangeConsumer<T> implements Consumer {

    public final BundleLoader loader;

    public AccountChangeConsumer(BundleLoader bundleLoader) {
        this.loader = bundleLoader;
    }

    @Override
    public void accept(Object obj) {
        AccountEvent accountEvent = (AccountEvent) obj;
        if (accountEvent.account.authorized) {
            this.loader.updateService();
        }
    }
}
