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

import java.util.List;

/**
 * Holds the featured content state and rebuilds it when the hotzone status changes.
 */
public final class FeaturedContentRepository {
    /**
     * This is static, so it is shared by all instances. PdfDocumentFilter writes it after each
     * filtered response.
     */
    public static List<Document> recentDocuments;
    public HotzoneStatus connectionStatus;
    public final r1.c.c0.a disposables = new r1.c.c0.a();
    public final FeaturedContentRequests requests = new FeaturedContentRequests();
    public Resource<List<FeaturedContent.FeaturedContentPublication>> featuredPublications = new Resource.EmptyResource<>();
    public Resource<List<FeaturedContent>> featuredContent = new Resource.EmptyResource<>();
    public String filterText = "";
    public final j.g.a.l<FeaturedContentHotSpotResponse> responseAdapter = JsonParsers.moshi.a(FeaturedContentHotSpotResponse.class);
    public final HotzoneController.StatusListener statusListener = new HotzoneController.StatusListener() {
        @Override
        public void accept(Object o) {
            HotzoneStatus status = (HotzoneStatus) o;
            // A status equal to the stored one is ignored, so the lists are not reset and no event
            // is posted when nothing changed.
            if (!d1.v.c.j_2.a(status, FeaturedContentRepository.this.connectionStatus)) {
                FeaturedContentRepository repository = FeaturedContentRepository.this;
                repository.connectionStatus = status;
                // The lists are cleared and the event is posted before the hotzone request, so
                // listeners see the empty state at once.
                repository.resetLists();
                EventBus eventBus = EventBus.INSTANCE;
                FeaturedUpdatedEvent event = new FeaturedUpdatedEvent();
                eventBus.subject.onNext(event);
                d1.v.c.j_2.d(status, "status");
                // Hotzone content is requested only for an available status. Otherwise the lists
                // stay empty until the next change.
                if (status.isAvailable()) {
                    FeaturedContentRepository repository2 = FeaturedContentRepository.this;
                    r1.c.c0.a disposables = repository2.disposables;
                    ServiceLocator locator = ServiceLocator.getInstance();
                    d1.v.c.j_2.d(locator, "ServiceLocator.getInstance()");
                    // Adding the request to disposables lets it be cancelled together with the
                    // status subscription.
                    disposables.c(locator.getHotzoneController().requestHotzone(repository2.getService(), status.hotzone)
                            .q(r1.c.b0.a.a.a()).x(new HotzoneResponseConsumer<>(repository2), r1.c.e0.b.a.e));
                }
            }
        }
    };

    public FeaturedContentRepository() {
        // The status is observed only when hotzoneEnabled is set. Otherwise connectionStatus stays
        // null and the listener never runs.
        if (ServiceLocatorHelper.locator("ServiceLocator.getInstance()").appConfiguration.hotzoneEnabled) {
            ServiceLocator locator = ServiceLocator.getInstance();
            d1.v.c.j_2.d(locator, "ServiceLocator.getInstance()");
            disposables.c(locator.getHotzoneController().observeStatus(statusListener));
        }
    }

    public final Service getService() {
        ServiceLocator locator = ServiceLocator.getInstance();
        d1.v.c.j_2.d(locator, "ServiceLocator.getInstance()");
        ServiceReachability serviceReachability = locator.getServiceReachability();
        d1.v.c.j_2.d(serviceReachability, "ServiceLocator.getInstance().serviceReachability");
        Service service;
        // With an enabled service, one is taken from ServiceManager's list. Otherwise the main
        // service is used.
        if (serviceReachability.hasEnabledService()) {
            ServiceLocator locator2 = ServiceLocator.getInstance();
            d1.v.c.j_2.d(locator2, "ServiceLocator.getInstance()");
            service = d1.q.i.t(locator2.getServiceManager().getServices());
        } else {
            service = ServiceLocatorHelper.mainService("ServiceLocator.getInstance()");
        }
        return service;
    }

    /**
     * Both lists go back to EmptyResource so stale content from the previous status is not shown.
     */
    public final void resetLists() {
        this.featuredPublications = new Resource.EmptyResource<>();
        this.featuredContent = new Resource.EmptyResource<>();
    }
}
