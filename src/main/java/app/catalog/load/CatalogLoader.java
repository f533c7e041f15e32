/*
 * Holds the catalog load state for one context: cids and newspapers Resources, both starting as
 * EmptyResource, plus a CatalogCache and a CompositeDisposable. loadCids returns a ready Single
 * once cids is a Success. Otherwise it builds a pipeline that queries the title repository, keeps
 * publications matching the service, flattens them and maps each one to a cid. As that Single
 * runs, it records Loading, Success or an error Resource in cids. The consumer classes in this
 * package then use catalogService and newspapers to load the newspapers for those cids and report
 * them.
 */
package app.catalog.load;

import android.content.Context;

import com.evsanor.pressreader.android.core.Service;

import kotlin.jvm.internal.Intrinsics;

import app.catalog.CatalogCache;
import app.di.graph.ServiceLocator;
import app.common.filters.FilterFactory;
import app.services.reachability.Resource;
import app.services.reachability.catalog.CatalogResultMapper;
import app.services.reachability.catalog.CidExtractor;
import app.services.reachability.catalog.IterableFlattener;
import app.services.reachability.catalog.ServiceMatcher;
import app.services.reachability.errors.ErrorMapper;
import app.catalog.model.Newspaper;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class CatalogLoader {
    public final CompositeDisposable disposables;
    public Resource<List<Newspaper>> newspapers;
    public final Context context;
    public final CatalogCache catalogService;
    public Resource<List<String>> cids;

    public CatalogLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        catalogService = new CatalogCache();
        disposables = new CompositeDisposable();
        cids = new Resource.EmptyResource<>();
        newspapers = new Resource.EmptyResource<>();
    }

    /**
     * Both setters reject null, so a state is always some Resource, with EmptyResource meaning not
     * loaded.
     */
    public final void setCids(Resource<List<String>> resource) {
        Intrinsics.checkNotNullParameter(resource, "<set-?>");
        this.cids = resource;
    }

    public final void setNewspapers(Resource<List<Newspaper>> resource) {
        Intrinsics.checkNotNullParameter(resource, "<set-?>");
        this.newspapers = resource;
    }

    public final Single<List<String>> loadCids(Service service) {
        Intrinsics.checkNotNullParameter(service, "service");
        Resource resource = this.cids;
        // Only a Success is reused. Empty, Loading or Error state starts a new query, so two calls
        // made while a load is running both query the repository.
        if (resource instanceof Resource.Success) {
            Single cached = Single.just(resource.data());
            Intrinsics.checkNotNullExpressionValue(cached, "Single.just(cids.data())");
            return cached;
        }
        Intrinsics.checkNotNullParameter(service, "service");
        ServiceLocator instance = ServiceLocator.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "ServiceLocator.getInstance()");
        // The repository gets a fresh default filter, and matching to the service happens
        // afterwards through ServiceMatcher.
        Observable cidsSource = instance.getTitleRepository().getPublications(FilterFactory.createFilter()).flattenAsObservable(CatalogResultMapper.INSTANCE).filter(new ServiceMatcher<>(service))
                .flatMapIterable(IterableFlattener.INSTANCE).map(CidExtractor.INSTANCE);
        // 16 is the initial capacity of the collected list, not a limit on it. The query runs on
        // the io scheduler.
        Single cidsList = cidsSource.toList(16).subscribeOn(Schedulers.io());
        Intrinsics.checkNotNullExpressionValue(cidsList, "ServiceLocator.getInstan\u2026scribeOn(Schedulers.io())");
        // The returned Single is cold: nothing runs and cids is not touched until someone
        // subscribes, and each subscription queries again.
        Single result = cidsList.observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer() {
            @Override
            public void accept(Object obj) {
                Disposable disposable = (Disposable) obj;
                CatalogLoader.this.setCids(new Resource.Loading<>(null, false, 3));
            }
        }).doOnSuccess(new Consumer() {
            @Override
            public void accept(Object obj) {
                List list = (List) obj;
                CatalogLoader catalogLoader = CatalogLoader.this;
                Intrinsics.checkNotNullExpressionValue(list, "it");
                catalogLoader.setCids(new Resource.Success<>(list, false, 2));
            }
        }).doOnError(new Consumer() {
            @Override
            public void accept(Object obj) {
                Throwable th = (Throwable) obj;
                CatalogLoader catalogLoader = CatalogLoader.this;
                Intrinsics.checkNotNullExpressionValue(th, "it");
                // The throwable becomes an error Resource built with the context, and the Single
                // still passes the error on to its subscriber.
                catalogLoader.setCids(ErrorMapper.toErrorResource(th, CatalogLoader.this.context));
            }
        });
        Intrinsics.checkNotNullExpressionValue(result, "CatalogService.getPublic\u2026or(context)\n            }");
        return result;
    }
}
