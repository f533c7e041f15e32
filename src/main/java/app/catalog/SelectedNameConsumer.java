/*
 * Stores a hotspot's name as the featured repository's filter text, then posts a
 * FeaturedUpdatedEvent on the shared event bus. A null info or a null name becomes an empty
 * string, so this never stores null.
 */
package app.catalog;

import app.events.EventBus;
import app.services.reachability.events.FeaturedUpdatedEvent;
import app.services.reachability.hotspot.model.HotspotInfo;

public final class SelectedNameConsumer<T> implements io.reactivex.functions.Consumer {
    public final FeaturedContentRepository repository;

    public SelectedNameConsumer(FeaturedContentRepository featuredContentRepository) {
        this.repository = featuredContentRepository;
    }

    @Override
    public final void accept(Object obj) {
        HotspotInfo info = (HotspotInfo) obj;
        FeaturedContentRepository featuredContentRepository = this.repository;
        String str = info != null ? info.name : null;
        if (str == null) {
            str = "";
        }
        featuredContentRepository.filterText = str;
        EventBus eventBus = EventBus.INSTANCE;
        FeaturedUpdatedEvent featuredUpdatedEvent = new FeaturedUpdatedEvent();
        // Posted after the field is set, whatever the name.
        eventBus.events.onNext(featuredUpdatedEvent);
    }
}
