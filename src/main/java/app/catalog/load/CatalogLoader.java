package app.catalog.load;

import android.content.Context;

import com.evsanor.pressreader.android.core.Service;

import d1.v.c.Intrinsics;

import app.catalog.CatalogCache;
import app.di.graph.ServiceLocator;
import app.helpers.extensions.FilterFactory;
import app.services.reachability.Resource;
import app.services.reachability.catalog.CatalogResultMapper;
import app.services.reachability.catalog.CidExtractor;
import app.services.reachability.catalog.IterableFlattener;
import app.services.reachability.catalog.ServiceMatcher;
import app.services.reachability.errors.ErrorMapper;
import app.catalog.model.Newspaper;

import java.util.List;

import r1.c.Single;
import r1.c.b0.a.AndroidSchedulers;
import r1.c.d0.Consumer;
import r1.c.e0.e.e.i0;
import r1.c.e0.e.e.l;
import r1.c.i0.Schedulers;
import r1.c.p;

/**
 * Keeps the cid and newspaper lists as Resource states, so callers read the last outcome instead
 * of reloading.
 */
public final class CatalogLoader {
    public final r1.c.c0.a disposables;
    public Resource<List<Newspaper>> newspapers;
    public final Context context;
    public final CatalogCache catalogService;
    public Resource<List<String>> cids;

    public CatalogLoader(Context context) {
        Intrinsics.e(context, "context");
        this.context = context;
        catalogService = new CatalogCache();
        disposables = new r1.c.c0.a();
        // Both states start empty, so the first loadCids call always queries the catalog service.
        cids = new Resource.EmptyResource<>();
        newspapers = new Resource.EmptyResource<>();
    }

    public final void setCids(Resource<List<String>> resource) {
        Intrinsics.e(resource, "<set-?>");
        this.cids = resource;
    }

    public final void setNewspapers(Resource<List<Newspaper>> resource) {
        Intrinsics.e(resource, "<set-?>");
        this.newspapers = resource;
    }

    /**
     * Only a Success state is served from cache; Loading, Error or Empty states start a new
     * request, so overlapping calls can each hit the service.
     */
    public final Single<List<String>> loadCids(Service service) {
        Intrinsics.e(service, "service");
        Resource resource = this.cids;
        if (resource instanceof Resource.Success) {
            Single cached = Single.just(resource.data());
            Intrinsics.d(cached, "Single.just(cids.data())");
            return cached;
        }
        Intrinsics.e(service, "service");
        ServiceLocator instance = ServiceLocator.getInstance();
        Intrinsics.d(instance, "ServiceLocator.getInstance()");
        // Builds the cid stream from the publications returned for a fresh default filter, keeping
        // those matched against the given service.
        p cidsSource = new l<>(instance.getCatalogService().getPublications(FilterFactory.createFilter()).n(CatalogResultMapper.INSTANCE).h(new ServiceMatcher<>(service)), IterableFlattener.INSTANCE).l(CidExtractor.INSTANCE);
        r1.c.e0.b.b.a(16, "capacityHint");
        // The 16 is only the initial capacity of the collected list, not a limit on how many cids
        // are returned.
        Single cidsList = new i0<>(cidsSource, 16).subscribeOn(Schedulers.c);
        Intrinsics.d(cidsList, "ServiceLocator.getInstan\u2026scribeOn(Schedulers.io())");
        // The state setters below run on the Android main thread. Each subscription first resets
        // cids to Loading. A success stores the list and a failure stores the mapped error, so
        // cids always reflects the latest attempt.
        Single result = cidsList.q(AndroidSchedulers.mainThread()).j(new Consumer() {
            @Override
            public void accept(Object obj) {
                r1.c.c0.b disposable = (r1.c.c0.b) obj;
                CatalogLoader.this.setCids(new Resource.Loading<>(null, false, 3));
            }
        }).k(new Consumer() {
            @Override
            public void accept(Object obj) {
                List list = (List) obj;
                CatalogLoader catalogLoader = CatalogLoader.this;
                Intrinsics.d(list, "it");
                catalogLoader.setCids(new Resource.Success<>(list, false, 2));
            }
        }).i(new Consumer() {
            @Override
            public void accept(Object obj) {
                Throwable th = (Throwable) obj;
                CatalogLoader catalogLoader = CatalogLoader.this;
                Intrinsics.d(th, "it");
                catalogLoader.setCids(ErrorMapper.toErrorResource(th, CatalogLoader.this.context));
            }
        });
        Intrinsics.d(result, "CatalogService.getPublic\u2026or(context)\n            }");
        return result;
    }
}
