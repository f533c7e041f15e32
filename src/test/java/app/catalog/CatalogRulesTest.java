/*
 * Exercises CatalogCache, LatestIssuesRepository, CatalogRepository and CatalogLoader3 directly
 * against the test backend. Each test first waits in currentService until the backend's two
 * services have arrived. Most then call CatalogManager.prepare for the service before building
 * their own cache or repository. Results come back on other threads through callbacks, subjects
 * and the EventBus, so each check polls with StartApp.await. Posting LibraryEvent and AccountEvent
 * triggers the evictions the way library and account changes would in the app.
 */
package app.catalog;

import static app.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.Backend;
import app.catalog.model.CatalogManager;
import app.catalog.model.Category;
import app.catalog.model.Newspaper;
import app.di.graph.ServiceLocator;
import app.events.EventBus;
import app.services.reachability.events.LibraryEvent;
import app.events.FavoritesUpdatedEvent;
import app.services.reachability.Resource;
import app.services.reachability.events.AccountEvent;
import app.services.reachability.events.FeaturedChangedEvent;
import android.database.Cursor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.model.Section;
import com.evsanor.pressreader.android.publications.model.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the hub rests on: the catalog cache's queueing and evictions, and issue paging. */
@RunWith(RobolectricTestRunner.class)
public class CatalogRulesTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** The current service, once the services list has come from the backend. */
    static Service currentService() throws InterruptedException {
        // A list of exactly two services means it has come from the backend; only then is the
        // current service read.
        await(() -> ServiceLocator.getInstance().getServiceManager().getServices().size() == 2);
        return ServiceLocator.getInstance().getServiceManager().getCurrentService();
    }

    /**
     * Cache entries are keyed by filter, and the tests expect two filters with the same mode and
     * service to be equal keys; the queued request at the assertSame below depends on that.
     */
    static NewspaperFilter filter(NewspaperFilter.Mode mode, Service service) {
        NewspaperFilter filter = new NewspaperFilter(mode);
        filter.setService(service);
        return filter;
    }

    @Test
    public void theCacheRunsOneRequestPerFilterReplaysTheQueuedOneAndEvictsOnEvents() throws Exception {
        Service service = currentService();
        CatalogManager.prepare(service);
        CatalogCache cache = new CatalogCache();
        List<Resource<List<Newspaper>>> results = new ArrayList<>();
        NewspaperFilter favourites = filter(NewspaperFilter.Mode.Favorites, service);
        // The callback records every result delivered for this request, while the return value is
        // the cache's state at the moment of the call.
        Resource<List<Newspaper>> first = cache.loadCatalog(favourites, it -> { results.add(it); return Unit.INSTANCE; });
        assertTrue(first instanceof Resource.Loading);
        // asked again while loading: queued, no second request
        assertSame(first, cache.loadCatalog(filter(NewspaperFilter.Mode.Favorites, service), it -> Unit.INSTANCE));
        assertEquals(Boolean.TRUE, cache.pendingFlags.get(favourites));
        // Once the first callback has fired, the checks below expect a single load to have served
        // both requests: one result, no pending flags left, and a Success entry under the key.
        await(() -> !results.isEmpty());
        assertEquals(1, results.size());
        assertEquals(3, results.get(0).getData().size());
        assertTrue(cache.pendingFlags.isEmpty());
        assertTrue(cache.cache.get(favourites) instanceof Resource.Success);

        List<Object> announced = new ArrayList<>();
        // The listener is subscribed before the post, and the FavoritesUpdatedEvent it receives is
        // taken as the sign that the cache has handled the library event.
        EventBus.listen(FavoritesUpdatedEvent.class).subscribe(announced::add);
        NewspaperFilter all = filter(NewspaperFilter.Mode.All, service);
        // An All entry is added by hand to show that a favourites change evicts only Favorites
        // entries.
        cache.cache.put(all, new Resource.Success<>(Collections.emptyList(), false));
        EventBus.post(new LibraryEvent(LibraryEvent.Type.Favorites));
        await(() -> !announced.isEmpty());
        assertFalse(cache.cache.containsKey(favourites));
        assertTrue(cache.cache.containsKey(all));

        // an account change drops the entries of services the app no longer has
        Service gone = new Service(9L, "Gone", "http://127.0.0.1:9/");
        cache.cache.put(filter(NewspaperFilter.Mode.All, gone), new Resource.Success<>(Collections.emptyList(), false));
        EventBus.post(new AccountEvent(service));
        // A size of one means only the gone service's entry was removed; the Favorites entry had
        // already been evicted above.
        await(() -> cache.cache.size() == 1);
        assertEquals(Collections.singleton(all), cache.cache.keySet());
    }

    /**
     * After clear(), a new cache and a new repository must still react to an AccountEvent: the
     * cache drops the gone service's entry, and the repository's value for that key falls back to
     * EmptyResource.
     */
    @Test
    public void afterAClearTheCacheAndTheIssuesStillDropTheEntriesOfServicesTheAppNoLongerHas() throws Exception {
        Service service = currentService();
        Service gone = new Service(9L, "Gone", "http://127.0.0.1:9/");
        CatalogCache cache = new CatalogCache();
        cache.clear();
        cache.cache.put(filter(NewspaperFilter.Mode.All, gone), new Resource.Success<>(Collections.emptyList(), false));
        LatestIssuesRepository repository = new LatestIssuesRepository(2, 1000);
        repository.clear();
        Pair<Service, String> key = new Pair<>(gone, "1001");
        // Pushing a Success into the key's subject simulates issues already loaded for a service
        // the app no longer has.
        repository.obtainLatestIssuesSubject(key).onNext(new Resource.Success<>(Collections.emptyList(), false));
        EventBus.post(new AccountEvent(service));
        await(() -> cache.cache.isEmpty() && repository.getLatestIssuesValue(key) instanceof Resource.EmptyResource);
    }

    @Test
    public void aFailedPageKeepsTheLoadedIssuesAndAnEmptyResultEndsTheLoad() throws Exception {
        Service current = currentService();
        CatalogManager.prepare(current);
        // A separate Service object with the same id, name and URL, so the baseUrl change below
        // does not touch the service the rest of the app holds.
        Service service = new Service(current.id, current.name, current.baseUrl);
        LatestIssuesRepository repository = new LatestIssuesRepository(2, 1000);
        Pair<Service, String> key = new Pair<>(service, "1003");
        repository.getLatestIssues(key, it -> Unit.INSTANCE);
        await(() -> repository.getLatestIssuesValue(key) instanceof Resource.Success);
        // the next page's request finds no backend
        service.baseUrl = "http://127.0.0.1:9/";
        // true means another page was requested. When that request fails, the value must end as
        // Success with the same two issues, so nothing already loaded is lost.
        assertTrue(repository.loadAllIssuesIfNeeded(key));
        await(() -> repository.getLatestIssuesValue(key) instanceof Resource.Success);
        assertEquals(2, repository.getLatestIssuesValue(key).getData().size());

        // a title the catalog lacks: no issues, and the next request loads again
        Pair<Service, String> unknown = new Pair<>(current, "9999");
        repository.getLatestIssues(unknown, it -> Unit.INSTANCE);
        // A cid the catalog lacks ends as Resource.Empty rather than an error. The next
        // getLatestIssues call starts a new load and returns Loading instead of the stored empty
        // result.
        await(() -> repository.getLatestIssuesValue(unknown) instanceof Resource.Empty);
        assertTrue(repository.getLatestIssues(unknown, it -> Unit.INSTANCE) instanceof Resource.Loading);
    }

    @Test
    public void aSectionLoadStoresAndReportsTheServiceTitles() throws Exception {
        Service service = currentService();
        CatalogManager.prepare(service);
        LatestIssuesRepository repository = new LatestIssuesRepository(2, 1000);
        Pair<Service, Section> key = new Pair<>(service, new Section(Type.All));
        List<Resource<List<Newspaper>>> results = new ArrayList<>();
        // The call returns Loading at once. The callback later receives the three titles of the
        // All section, and that same result object is what sectionIssuesSubjects keeps under the
        // key.
        assertTrue(repository.getSectionIssues(key, it -> { results.add(it); return Unit.INSTANCE; }) instanceof Resource.Loading);
        await(() -> !results.isEmpty());
        assertEquals(3, results.get(0).getData().size());
        assertSame(results.get(0), repository.sectionIssuesSubjects.get(key));
    }

    @Test
    public void aFullPageOfIssuesLoadsTheNextPageWhichEndsThePaging() throws Exception {
        Service service = currentService();
        CatalogManager.prepare(service);
        LatestIssuesRepository repository = new LatestIssuesRepository(2, 1000);
        Pair<Service, String> key = new Pair<>(service, "1003");
        repository.getLatestIssues(key, it -> Unit.INSTANCE);
        await(() -> repository.getLatestIssuesValue(key) instanceof Resource.Success);
        assertEquals(2, repository.getLatestIssuesValue(key).getData().size());

        assertTrue(repository.loadAllIssuesIfNeeded(key));
        await(() -> repository.getLatestIssuesValue(key) instanceof Resource.Success);
        Resource<List<Newspaper>> all = repository.getLatestIssuesValue(key);
        assertEquals(3, all.getData().size());
        assertFalse(all.getHasMore());
        // a page shorter than the page size loads nothing more
        assertFalse(repository.loadAllIssuesIfNeeded(key));
    }

    @Test
    public void theTitlesScreenLoadsTheFeaturedPdfDocumentsAndMarksTheRecommendedTitlesInTheDatabase() throws Exception {
        // The static field is reset so the await below passes only on documents loaded during this
        // test.
        FeaturedContentRepository.recentDocuments = null;
        List<Object> changed = new ArrayList<>();
        // Subscribed before the launch so a FeaturedChangedEvent posted while the screen loads
        // cannot be missed.
        EventBus.listen(FeaturedChangedEvent.class).subscribe(changed::add);
        // the service's titles are in the database (from an earlier run) when the screen opens
        Service service = currentService();
        CatalogManager.prepare(service);
        // Opening the titles screen through a deep link is what starts both the featured documents
        // load and the marking of featured titles.
        app.StartApp.launch("newsstand://open/titles?query=Courier");
        await(() -> FeaturedContentRepository.recentDocuments != null && !changed.isEmpty());
        assertEquals(1, FeaturedContentRepository.recentDocuments.size());
        assertEquals("Harbour plan 2024", FeaturedContentRepository.recentDocuments.get(0).getTitle());
        List<String> featured = new ArrayList<>();
        // Reads this service's titles flagged as featured, ordered by featured_order_num; the
        // expected result is 1001 then 1003, with 1002 not featured.
        try (Cursor rows = ServiceLocator.getInstance().databaseHelper.getReadableDatabase().rawQuery(
                "SELECT cid FROM newspapers WHERE title_is_featured = 1 AND service_id = ? ORDER BY featured_order_num",
                new String[]{String.valueOf(service.id)})) {
            while (rows.moveToNext()) {
                featured.add(rows.getString(0));
            }
        }
        assertEquals(java.util.Arrays.asList("1001", "1003"), featured);
    }

    @Test
    public void theCategoriesAndTheSignedInDefaultServiceTitlesLoad() throws Exception {
        currentService();
        // currentService above is called only for its wait; the categories and titles checks run
        // against the default service.
        Service service = ServiceLocator.getInstance().getServiceManager().getDefaultService();
        CatalogManager.prepare(service);
        List<Resource<List<Category>>> categories = new ArrayList<>();
        // getCatalogs returns null rather than a Loading resource, so the categories arrive only
        // through the callback.
        assertEquals(null, new CatalogRepository().getCatalogs(it -> { categories.add(it); return Unit.INSTANCE; }));
        await(() -> !categories.isEmpty());
        assertTrue(categories.get(0).getData().contains(new Category("business", "Business")));

        // A user id marks the default service as signed in before CatalogLoader3 loads; the three
        // titles must then come back ordered by cid.
        service.userId = "reader-1";
        CatalogLoader3 loader = new CatalogLoader3();
        List<Resource<List<Newspaper>>> titles = new ArrayList<>();
        loader.load(it -> { titles.add(it); return Unit.INSTANCE; });
        await(() -> !titles.isEmpty());
        List<String> cids = new ArrayList<>();
        for (Newspaper title : titles.get(0).getData()) {
            cids.add(title.cid);
        }
        assertEquals(java.util.Arrays.asList("1001", "1002", "1003"), cids);
    }
}
