/*
 * Keeps featured publications and featured content for the current service and clears them when
 * hotspot connectivity changes. When the hotspot feature flag is on, the constructor subscribes a
 * listener to the hotzone controller. Each status that differs from the last one clears both lists
 * and posts a FeaturedUpdatedEvent; if the status is available, the listener also requests that
 * hotzone and passes the result to SelectedNameConsumer. Both load methods run their chains on the
 * io scheduler, deliver on the main thread, and do nothing when there is no service. Every
 * subscription goes into disposables.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.publications.model.Document;
import com.evsanor.pressreader.android.publications.model.FeaturedContent;
import com.evsanor.pressreader.android.publications.model.FeaturedContentHotSpotResponse;

import app.events.EventBus;
import app.di.graph.ServiceLocator;
import app.services.reachability.Resource;
import app.services.reachability.ServiceReachability;
import app.services.reachability.events.FeaturedUpdatedEvent;
import app.services.reachability.hotzone.HotzoneController;
import app.services.reachability.hotzone.status.HotzoneStatus;
import app.services.reachability.requests.FeaturedContentRequests;
import app.services.reachability.requests.JsonParsers;
import app.util.ServiceLocatorHelper;
import com.squareup.moshi.JsonAdapter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FeaturedContentRepository {
    /**
     * This field is static and is written by PdfDocumentFilter with the documents of the last
     * parsed response, so every instance shares it.
     */
    public static List<Document> recentDocuments;
    /**
     * This is the last status the listener saw. It starts null, so the first non-null status
     * counts as a change.
     */
    public HotzoneStatus connectionStatus;
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final FeaturedContentRequests requests = new FeaturedContentRequests();
    public Resource<List<FeaturedContent.FeaturedContentPublication>> featuredPublications = new Resource.EmptyResource<>();
    public Resource<List<FeaturedContent>> featuredContent = new Resource.EmptyResource<>();
    public String filterText = "";
    /**
     * Moshi adapter used by FeaturedJsonParser to turn the hotspot response text into a
     * FeaturedContentHotSpotResponse.
     */
    public final JsonAdapter<FeaturedContentHotSpotResponse> responseAdapter = JsonParsers.moshi.adapter(FeaturedContentHotSpotResponse.class);
    public final HotzoneController.StatusListener statusListener = new HotzoneController.StatusListener() {
        @Override
        public void accept(Object o) {
            HotzoneStatus status = (HotzoneStatus) o;
            // A status equal to the stored one is ignored, so the lists are not cleared and no
            // event is posted.
            if (!Intrinsics.areEqual(status, FeaturedContentRepository.this.connectionStatus)) {
                FeaturedContentRepository repository = FeaturedContentRepository.this;
                repository.connectionStatus = status;
                // The lists are cleared before the event is posted, so anything reacting to it
                // finds empty resources rather than data from the previous connection.
                repository.resetLists();
                EventBus eventBus = EventBus.INSTANCE;
                FeaturedUpdatedEvent event = new FeaturedUpdatedEvent();
                eventBus.subject.onNext(event);
                Intrinsics.checkNotNullExpressionValue(status, "status");
                if (status.isAvailable()) {
                    FeaturedContentRepository repository2 = FeaturedContentRepository.this;
                    CompositeDisposable disposables = repository2.disposables;
                    ServiceLocator locator = ServiceLocator.getInstance();
                    Intrinsics.checkNotNullExpressionValue(locator, "ServiceLocator.getInstance()");
                    // The hotzone request is observed on the main thread. Its errors go to
                    // Functions.ON_ERROR_MISSING, which passes them to RxJava's global error
                    // handling rather than to a handler in this repository.
                    disposables.add(locator.getHotzoneController().requestHotzone(repository2.getService(), status.hotzone)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new SelectedNameConsumer<>(repository2), Functions.ON_ERROR_MISSING));
                }
            }
        }
    };

    public FeaturedContentRepository() {
        // The listener is registered only when the flag is on. Otherwise connectionStatus stays
        // null and status changes never reset the lists.
        if (ServiceLocatorHelper.getAppConfig("ServiceLocator.getInstance()").getFeatureFlags().isHotspotsEnable()) {
            ServiceLocator locator = ServiceLocator.getInstance();
            Intrinsics.checkNotNullExpressionValue(locator, "ServiceLocator.getInstance()");
            disposables.add(locator.getHotzoneController().observeStatus(statusListener));
        }
    }

    public final Service getService() {
        ServiceLocator locator = ServiceLocator.getInstance();
        Intrinsics.checkNotNullExpressionValue(locator, "ServiceLocator.getInstance()");
        ServiceReachability serviceReachability = locator.getServiceReachability();
        Intrinsics.checkNotNullExpressionValue(serviceReachability, "ServiceLocator.getInstance().serviceReachability");
        Service service;
        // With an enabled service, the first one in the service manager is used, or null if the
        // list is empty. Otherwise the manager's default service is used.
        if (serviceReachability.hasEnabledService()) {
            ServiceLocator locator2 = ServiceLocator.getInstance();
            Intrinsics.checkNotNullExpressionValue(locator2, "ServiceLocator.getInstance()");
            service = kotlin.collections.CollectionsKt.firstOrNull(locator2.getServiceManager().getServices());
        } else {
            service = ServiceLocator.getInstance().getServiceManager().getDefaultService();
        }
        return service;
    }

    /**
     * Loads the featured items of the current hotspot (kept an hour in preferences), keeping only
     * the documents that come as PDF; the completion gets the stored state.
     */
    public final void loadFeaturedContent(Function1 completion) {
        // When there is no service, nothing is subscribed and the completion is not invoked.
        Service service = getService();
        if (service != null) {
            // The loader produces the hotspot response text, the parser turns it into the response
            // object, and PdfDocumentFilter filters its items and refreshes recentDocuments. The
            // updater and the error handler both get this repository and the completion.
            disposables.add(Single.fromCallable(new FeaturedHotspotLoader<>(this, service)).map(new FeaturedJsonParser<>(this))
                    .map(PdfDocumentFilter.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FeaturedListUpdater<>(this, completion), new FeaturedErrorHandler<>(this, completion)));
        }
    }

    /**
     * Loads the recommended titles and marks them featured, in their order, in the database.
     */
    public final void loadFeaturedPublications(Function0 completion) {
        // When there is no service, nothing is subscribed and the completion is not invoked.
        Service service = getService();
        if (service != null) {
            // FeaturedRecommendationSaver runs inside the flatMap on the io scheduler, before
            // FeaturedItemsConsumer sees the result on the main thread. The error consumer is not
            // given the completion.
            disposables.add(requests.recommended(service).flatMap(new FeaturedRecommendationSaver<>(service))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FeaturedItemsConsumer<>(this, completion), new FeaturedErrorConsumer<>(this)));
        }
    }

    /**
     * New empty resources are assigned rather than changing the old ones, so resources already
     * handed out keep their contents.
     */
    public final void resetLists() {
        this.featuredPublications = new Resource.EmptyResource<>();
        this.featuredContent = new Resource.EmptyResource<>();
    }
}
