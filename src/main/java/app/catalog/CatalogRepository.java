/*
 * Holds the category catalog as a Resource and loads it on demand. getCatalogs returns the stored
 * value when one is present. It returns null while a load runs or when no service exists, and from
 * the empty state it starts an RxJava chain. In that chain a callable and CatalogSingleMapper run
 * on the io scheduler and results are observed on the Android main thread. FeedLoadConsumer
 * handles success and CatalogErrorConsumer handles errors; both write state and call the
 * completion. Subscriptions are kept in disposables.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.Service;

import app.catalog.model.Category;
import app.services.reachability.Resource;
import app.util.ServiceLocatorHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CatalogRepository {
    public String lastError;
    public boolean loading;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The state starts empty; only the empty state makes getCatalogs start a load.
     */
    public Resource<List<Category>> state = new Resource.EmptyResource<>();

    public final Service getService() {
        return ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()");
    }

    public final Resource<List<Category>> getCatalogs(Function1<? super Resource<List<Category>>, Unit> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        Resource<List<Category>> current = this.state;
        boolean isLoading = current instanceof Resource.Loading;
        Resource<List<Category>> result = null;
        if (isLoading) {
            // A request is running; reload once it finishes
            this.loading = true;
        } else {
            Objects.requireNonNull(current);
            if (current instanceof Resource.EmptyResource) {
                // Without a service the method returns null and the state stays empty, so a later
                // call can try again.
                if (getService() != null) {
                    Resource<List<Category>> previous = this.state;
                    // The loading state is derived from previous, which is also kept so the
                    // success consumer can restore it.
                    this.state = Resource.toLoading(previous, null, false, 3, null);
                    // This list instance is a sentinel shared by the mapper and the success
                    // consumer. When the mapper emits it, the consumer restores previous instead
                    // of storing a result.
                    ArrayList arrayList = new ArrayList<>();
                    CompositeDisposable disposables = this.disposables;
                    ServiceCatalogCallable callable = new ServiceCatalogCallable<>(this);
                    disposables.add(Single.fromCallable(callable).flatMap(new CatalogSingleMapper<>(this, arrayList)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new FeedLoadConsumer<>(this, arrayList, previous, completion), new CatalogErrorConsumer<>(this, completion)));
                }
            } else {
                result = this.state;
            }
        }
        return result;
    }

    public final void setState(Resource<List<Category>> resource) {
        Intrinsics.checkNotNullParameter(resource, "<set-?>");
        this.state = resource;
    }
}
