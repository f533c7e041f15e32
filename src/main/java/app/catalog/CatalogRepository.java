package app.catalog;

import com.evsanor.pressreader.android.core.Service;

import app.catalog.model.Category;
import app.services.reachability.Resource;
import app.util.ServiceLocatorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Holds the catalog category state. At most one load runs at a time; a call made during a load is
 * queued through the loading flag.
 */
public final class CatalogRepository {
    public String lastError;
    public boolean loading;
    public final r1.c.c0.a disposables = new r1.c.c0.a();
    public Resource<List<Category>> state = new Resource.EmptyResource<>();

    public final Service getService() {
        return ServiceLocatorHelper.activeService("ServiceLocator.getInstance()");
    }

    /**
     * Returns the state when it is neither loading nor empty. Returns null when a load starts, one
     * is already running, or no service is available. With no service, completion is never called.
     */
    public final Resource<List<Category>> getCatalogs(d1.v.b.l<? super Resource<List<Category>>, d1.o> completion) {
        d1.v.c.j_2.e(completion, "completion");
        Resource<List<Category>> current = this.state;
        boolean isLoading = current instanceof Resource.Loading;
        Resource<List<Category>> result = null;
        if (isLoading) {
            // A request is running; reload once it finishes
            this.loading = true;
        } else {
            Objects.requireNonNull(current);
            if (current instanceof Resource.EmptyResource) {
                if (getService() != null) {
                    Resource<List<Category>> previous = this.state;
                    // The state switches to loading before subscribing, so a second call queues
                    // instead of starting another request.
                    this.state = Resource.toLoading(previous, null, false, 3, null);
                    // This fresh list is the sentinel that FeedLoadConsumer compares by identity.
                    ArrayList arrayList = new ArrayList<>();
                    r1.c.c0.a disposables = this.disposables;
                    ServiceCatalogCallable callable = new ServiceCatalogCallable<>(this);
                    disposables.c(new r1.c.e0.e.f.n<>(callable).l(new CatalogSingleMapper<>(this, arrayList)).z(r1.c.i0.a.c).q(r1.c.b0.a.a.a())
                            .x(new FeedLoadConsumer<>(this, arrayList, previous, completion), new CatalogErrorConsumer<>(this, completion)));
                }
            } else {
                result = this.state;
            }
        }
        return result;
    }

    public final void setState(Resource<List<Category>> resource) {
        d1.v.c.j_2.e(resource, "<set-?>");
        this.state = resource;
    }
}
