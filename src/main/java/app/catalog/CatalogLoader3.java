/*
 * Loads the catalog for the account's default service and keeps it as one Resource state. load
 * starts a fetch only when the state is empty. During a fetch, further calls only set pending, and
 * CatalogLoadSuccess calls load again once results are in. The emptiness check runs on the
 * computation scheduler and CatalogEmptyMapper builds the list. CatalogLoadSuccess or
 * CatalogLoadError then write the state and call the completion on the main thread.
 */
package app.catalog;

import app.catalog.model.Newspaper;
import app.di.graph.ServiceLocator;
import app.services.reachability.Resource;
import com.evsanor.pressreader.android.core.Service;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

public final class CatalogLoader3 {
    /**
     * Set by calls that arrive during a fetch and cleared by CatalogLoadSuccess before it calls
     * load again, so any number of such calls cause one rerun.
     */
    public boolean pending;
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public final Lazy serviceLocator = kotlin.LazyKt.lazy(LoaderServiceLocatorInit.INSTANCE);
    /**
     * Starts empty, which is the only state from which load begins a fetch.
     */
    public Resource<List<Newspaper>> state = new Resource.EmptyResource<>();

    public final Resource<List<Newspaper>> load(Function1<? super Resource<List<Newspaper>>, Unit> completion) {
        Resource<List<Newspaper>> current = state;
        if (current instanceof Resource.Loading) {
            // If something is already loading then queue up pending request
            pending = true;
        } else if (current instanceof Resource.EmptyResource) {
            // Otherwise only load if our state is currently empty
            ServiceLocator locator = ServiceLocator.getInstance();
            Service service = locator.getAccount().getDefaultService();
            if (service != null) {
                // Kept so CatalogLoadSuccess can restore it when the mapper returns the results
                // list itself, meaning the catalog was empty.
                Resource<List<Newspaper>> stateBeforeFetch = state;
                // Send update
                state = Resource.toLoading(stateBeforeFetch, null, false, 3, null);
                ArrayList results = new ArrayList<>();
                CompositeDisposable subscriptions = this.subscriptions;
                subscriptions.add(Single.fromCallable(new CatalogEmptyCallable<>(service)).flatMap(new CatalogEmptyMapper<>(this, results, service))
                        .subscribeOn(Schedulers.computation())
                        // All UI state changes must happen on main thread
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CatalogLoadSuccess<>(this, results, stateBeforeFetch, completion),
                        new CatalogLoadError<>(this, completion)));
            }
        }
        // Returns the new Loading state when a fetch started; otherwise the state is unchanged,
        // including when the account has no default service.
        return state;
    }

    public final void setState(Resource<List<Newspaper>> state) {
        this.state = state;
    }
}
