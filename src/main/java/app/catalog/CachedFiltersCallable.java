/*
 * Returns the category list for the local store's default filter, taking it from the repository's
 * LRU filter cache when an entry exists and is non-empty, and otherwise loading it from the local
 * store and caching it. The whole lookup runs while holding the cache's monitor, so concurrent
 * callers do not load the same list twice, and each caller receives its own ArrayList copy.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.catalog.model.Category;
import app.localstore.LocalStoreMainRepository;

import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class CachedFiltersCallable<V> implements Callable {
    public static final CachedFiltersCallable INSTANCE = new CachedFiltersCallable<>();

    @Override
    public Object call() {
        LocalStoreMainRepository repository = LocalStoreMainRepository.getInstance();
        synchronized (repository.filtersCache) {
            LruCache<NewspaperFilter, List<Category>> cache = repository.filtersCache;
            NewspaperFilter filter = LocalStoreMainRepository.DEFAULT_FILTER;
            List list = cache.get(filter);
            if (list == null || list.isEmpty()) {
                list = repository.localStore.getCategories(filter);
                try {
                    // If this put throws IllegalStateException, the default-filter entry is
                    // removed, so the next call misses the cache and reloads from the local store.
                    repository.filtersCache.put(filter, list);
                } catch (IllegalStateException e) {
                    repository.filtersCache.remove(LocalStoreMainRepository.DEFAULT_FILTER);
                }
            }
            // The copy is made inside the lock, so changes the caller makes to the returned list
            // never reach the cached one.
            return new ArrayList<>(list);
        }
    }
}
