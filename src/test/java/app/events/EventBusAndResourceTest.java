package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.services.reachability.Resource;
import app.services.reachability.events.FeaturedChangedEvent;
import app.services.reachability.events.FeaturedUpdatedEvent;
import io.reactivex.observers.TestObserver;
import org.junit.Test;

public class EventBusAndResourceTest {

    @Test
    public void aPostUnderAnyNameReachesTheListenersOfItsClassOnly() {
        TestObserver<FeaturedUpdatedEvent> updated = EventBus.listen(FeaturedUpdatedEvent.class).test();
        TestObserver<FeaturedChangedEvent> changed = EventBus.INSTANCE.observe(FeaturedChangedEvent.class).test();
        FeaturedUpdatedEvent event = new FeaturedUpdatedEvent();
        EventBus.INSTANCE.subject.onNext(event);
        EventBus.instance.dispatcher.post(new FeaturedChangedEvent());
        updated.assertValues(event);
        changed.assertValueCount(1);
    }

    @Test
    public void copyHelpersKeepTheDataAcrossStatesAndMasksTakeDefaults() {
        Resource<String> loaded = new Resource.Success<>("page", true, 2);
        assertTrue(!loaded.getHasMore());
        Resource.Loading<String> loading = Resource.toLoading(loaded, null, false, 3, null);
        assertEquals("page", loading.data);
        Resource.Error<String> error = Resource.copy(loading, "offline", true, null, false, 12, null);
        assertEquals("page", error.getData());
        assertTrue(error.getRecoverable());
        Resource.Error<String> fresh = new Resource.Error<>("offline", true, "x", false, 12);
        assertNull(fresh.data);
        assertEquals("next", Resource.toSuccess(error, "next", false, 2, null).data);
    }
}
