/*
 * Runs publication search for a catalog screen. Text sent to submitQuery is debounced and handed
 * to SearchQueryObserver, which either calls search or resets state. search clones the current
 * filter with the query and service, loads matching newspapers, and builds a
 * PublicationsSearchResult with optional countries, categories, languages, regions and
 * sub-categories. Results reach resultsLiveData as Loading, then Success or Failure, but only
 * while the live data still equals the Loading state that search set. cancelSubscriptions stops
 * both the query stream and any running search.
 */
package app.catalog;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.model.Document;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;
import com.evsanor.pressreader.android.publications.model.Region;
import com.evsanor.pressreader.android.publications.model.RegionsInfo;

import app.common.filters.FilterFactory;
import app.services.reachability.Resource;
import app.catalog.model.Category;
import app.data.model.Location;
import app.catalog.model.Newspaper;
import app.data.model.repository.TitleRepository;
import app.di.graph.ServiceLocator;
import app.util.ServiceLocatorHelper;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;
import kotlin.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class PublicationSearchViewModel {

    /**
     * The title repository, created on first use through ServiceLocatorSupplier and read through
     * getNewspaperProvider.
     */
    public final Lazy newspaperProvider$delegate = kotlin.LazyKt.lazy(ServiceLocatorSupplier.INSTANCE);

    /**
     * The current filter. search replaces it with a clone carrying the query and service, and
     * startLoadingIfIdle replaces it with a fresh default.
     */
    public NewspaperFilter filter = FilterFactory.createFilter();

    /**
     * Loads featured content when the view model is built; its class-level recentDocuments
     * supplies extra hits for the FeaturedByHotSpot sort.
     */
    public final FeaturedContentRepository featuredCache = new FeaturedContentRepository();

    /**
     * Set to EmptyResource in the constructor; search calls requireNonNull on its value, so a
     * value must be present before any query arrives.
     */
    public final MutableLiveData<Resource<PublicationsSearchResult>> resultsLiveData;

    /**
     * Raw query stream: submitQuery pushes into it and the constructor's subscription debounces
     * it.
     */
    public final PublishProcessor<String> queryProcessor;

    /**
     * Kept so cancelSubscriptions can dispose the debounced query stream.
     */
    public Disposable querySubscription;

    /**
     * The load started by the latest search; each new search disposes it first.
     */
    public Disposable searchSubscription;
    /**
     * These flags pick which extra lists a search computes and, for the last one, how an empty
     * query is handled.
     */
    public final boolean regionsEnabled;
    public final boolean countriesEnabled;
    public final boolean categoriesEnabled;
    public final boolean languagesEnabled;
    public final boolean resetOnEmptyQuery;

    public PublicationSearchViewModel(boolean regionsEnabled, boolean countriesEnabled, boolean categoriesEnabled, boolean languagesEnabled, boolean resetOnEmptyQuery, int defaultsMask) {
        // A set bit in defaultsMask replaces the matching argument with its default value
        boolean regions = (defaultsMask & 1) != 0 ? false : regionsEnabled;
        // The defaults are regions false, countries, categories and languages true, and
        // resetOnEmpty false. For example, mask 0x12 forces countries to true and resetOnEmpty to
        // false and keeps the other three arguments.
        boolean countries = (defaultsMask & 2) != 0 ? true : countriesEnabled;
        boolean categories = (defaultsMask & 4) != 0 ? true : categoriesEnabled;
        boolean languages = (defaultsMask & 8) != 0 ? true : languagesEnabled;
        boolean resetOnEmpty = (defaultsMask & 0x10) != 0 ? false : resetOnEmptyQuery;
        this.regionsEnabled = regions;
        this.countriesEnabled = countries;
        this.categoriesEnabled = categories;
        this.languagesEnabled = languages;
        this.resetOnEmptyQuery = resetOnEmpty;
        PublishProcessor<String> processor = PublishProcessor.create();
        this.queryProcessor = processor;
        MutableLiveData<Resource<PublicationsSearchResult>> liveData = new MutableLiveData<>();
        this.resultsLiveData = liveData;
        liveData.setValue(new Resource.EmptyResource<>());
        // Queries are handled 300 ms after the last input, on the main thread
        this.querySubscription = this.queryProcessor.hide().debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchQueryObserver<>(this));
        // The featured documents that search adds (recentDocuments) and the recommended titles load
        // as the screen opens.
        featuredCache.loadFeaturedContent(state -> kotlin.Unit.INSTANCE);
        featuredCache.loadFeaturedPublications(() -> kotlin.Unit.INSTANCE);
    }

    /**
     * Static accessor the search mapping uses to reach the lazily created repository.
     */
    public static final TitleRepository getNewspaperProvider(PublicationSearchViewModel publicationSearchViewModel) {
        return (TitleRepository) publicationSearchViewModel.newspaperProvider$delegate.getValue();
    }

    /**
     * The service is the first entry of the filter's service group, or else the current service;
     * with neither, the query is dropped and the live data stays unchanged.
     */
    public final void search(String query) {
        Service service;
        if (!this.filter.serviceGroup.isEmpty()) {
            service = this.filter.serviceGroup.get(0);
        } else {
            service = ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()");
        }
        if (service == null) {
            return;
        }
        // The clone becomes the current filter, so SearchQueryObserver can compare later queries
        // against filter.text.
        final NewspaperFilter searchFilter = this.filter.clone();
        searchFilter.text = query;
        searchFilter.setService(service);
        this.filter = searchFilter;
        // Disposes the previous load before starting a new one, so the older result is not
        // delivered.
        cancelSearch();
        Object current = this.resultsLiveData.getValue();
        Objects.requireNonNull(current);
        // This exact Loading value is captured so both consumers below can check that nothing has
        // replaced it.
        final Resource.Loading loadingState = Resource.toLoading((Resource) current, null, false, 3, null);
        this.resultsLiveData.setValue(loadingState);
        // The mapping runs on the thread the repository emits on; only delivery is moved to the
        // main thread.
        this.searchSubscription = ((TitleRepository) this.newspaperProvider$delegate.getValue()).loadNewspapers(searchFilter).map(new io.reactivex.functions.Function() {
            @Override
            public Object apply(Object obj) {
                List list = (List) obj;
                PublicationSearchViewModel viewModel = PublicationSearchViewModel.this;
                // Each disabled list becomes an empty list, never null.
                List countries = viewModel.countriesEnabled ? getNewspaperProvider(viewModel).getCountries(searchFilter) : Collections.emptyList();
                List categories = viewModel.categoriesEnabled ? getNewspaperProvider(viewModel).getCategories(searchFilter) : Collections.emptyList();
                List languages = viewModel.languagesEnabled ? getNewspaperProvider(viewModel).getLanguages(searchFilter) : Collections.emptyList();
                RegionsInfo regionsInfo;
                if (viewModel.regionsEnabled) {
                    NewspaperFilter newspaperFilter = searchFilter;
                    // Regions are computed only when the filter has a location; otherwise
                    // regionsInfo is null.
                    if (newspaperFilter.locationId != null) {
                        ServiceLocator serviceLocator = ServiceLocator.getInstance();
                        List<Category> regions = serviceLocator.getTitleRepository().getSubCategories(newspaperFilter, true, false);
                        // A single sub-region is selected automatically and its own sub-regions are listed
                        if (regions.size() == 1 && newspaperFilter.categoryId == null) {
                            // Works on a clone so the auto-selected category does not change
                            // searchFilter.
                            newspaperFilter = newspaperFilter.clone();
                            newspaperFilter.categoryId = regions.get(0);
                            ServiceLocator locator = ServiceLocator.getInstance();
                            regions = locator.getTitleRepository().getSubCategories(newspaperFilter, true, false);
                        }
                        // With zero or one region after any auto-selection, regionsInfo stays
                        // null.
                        if (regions.size() > 1) {
                            String title;
                            Category category = newspaperFilter.categoryId;
                            // The header title falls back from the category's short name to the
                            // location name, and then to an empty string.
                            if (category == null || (title = category.getShortName()) == null) {
                                Location location = newspaperFilter.locationId;
                                if (location != null) {
                                    title = location.name;
                                } else {
                                    title = null;
                                }
                            }
                            if (title == null) {
                                title = "";
                            }
                            ArrayList<Region> arrayList = new ArrayList<>();
                            for (Category region : regions) {
                                // Each region gets its own filter set to that category, with the
                                // current scope as parentScope and a view title of "region." plus
                                // the full name.
                                NewspaperFilter regionFilter = newspaperFilter.clone();
                                regionFilter.categoryId = region;
                                regionFilter.setRegionName(region.getShortName());
                                regionFilter.parentScope = newspaperFilter.scope;
                                regionFilter.setViewTitle(new StringBuilder("region.").append(region.getFullName()).toString());
                                arrayList.add(new Region(region.getShortName(), region.getDepth(), regionFilter));
                            }
                            regionsInfo = new RegionsInfo(title, arrayList);
                        } else {
                            regionsInfo = null;
                        }
                    } else {
                        regionsInfo = null;
                    }
                } else {
                    regionsInfo = null;
                }
                // Sub-categories are listed only when the app configuration enables the catalog.
                List newspaperSubCategories = ServiceLocatorHelper.getAppConfig("ServiceLocator.getInstance()").getNavigationOptions().isCatalogEnabled()
                        ? getNewspaperProvider(PublicationSearchViewModel.this).getSubCategories(searchFilter, false, true)
                        : Collections.emptyList();
                ArrayList<Newspaper> arrayList2 = new ArrayList<>();
                // Sorted results come first; any featured documents are appended after them.
                arrayList2.addAll(FilterFactory.sortNewspapers(list, searchFilter.sort));
                // Only the FeaturedByHotSpot sort mixes in recent featured documents whose title
                // contains the query.
                if (searchFilter.sort == NewspaperFilter.Sort.FeaturedByHotSpot) {
                    Iterable featuredDocuments;
                    if (searchFilter.text == null) {
                        featuredDocuments = Collections.emptyList();
                    } else {
                        Iterable recentDocuments = FeaturedContentRepository.recentDocuments;
                        // If recentDocuments is null, no documents are added.
                        if (recentDocuments != null) {
                            ArrayList matching = new ArrayList<>();
                            for (Object item : recentDocuments) {
                                String documentTitle = ((Document) item).getTitle();
                                Boolean matches;
                                if (documentTitle != null) {
                                    String searchQuery = searchFilter.text;
                                    Objects.requireNonNull(searchQuery);
                                    // The third argument turns on case-insensitive matching, so
                                    // the query "times" matches a title "The Times".
                                    matches = kotlin.text.StringsKt.contains(documentTitle, searchQuery, true);
                                } else {
                                    matches = null;
                                }
                                if (Boolean.TRUE.equals(matches)) {
                                    matching.add(item);
                                }
                            }
                            featuredDocuments = matching;
                        } else {
                            featuredDocuments = null;
                        }
                    }
                    if (featuredDocuments != null) {
                        Iterator it = kotlin.collections.CollectionsKt.toList(featuredDocuments).iterator();
                        while (it.hasNext()) {
                            Document document = (Document) it.next();
                            arrayList2.add(Newspaper.create(document));
                        }
                    }
                }
                Resource.Success<List<Newspaper>> success = new Resource.Success<>(arrayList2, false, 2);
                return new PublicationsSearchResult(searchFilter, success, countries, categories, languages, regionsInfo, newspaperSubCategories);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                PublicationsSearchResult publicationsSearchResult = (PublicationsSearchResult) obj;
                // The result is applied only while the live data still equals this search's
                // Loading state; otherwise it is dropped.
                if (Objects.equals(PublicationSearchViewModel.this.resultsLiveData.getValue(), loadingState)) {
                    MutableLiveData<Resource<PublicationsSearchResult>> liveData = PublicationSearchViewModel.this.resultsLiveData;
                    liveData.setValue(new Resource.Success<>(publicationsSearchResult, false, 2));
                }
            }
        }, new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                // Errors follow the same rule: only a still-current Loading state becomes a
                // Failure that is built from it.
                if (!Objects.equals(PublicationSearchViewModel.this.resultsLiveData.getValue(), loadingState)) {
                    return;
                }
                MutableLiveData<Resource<PublicationsSearchResult>> liveData = PublicationSearchViewModel.this.resultsLiveData;
                Object state = liveData.getValue();
                Objects.requireNonNull(state);
                liveData.setValue(Resource.toFailure((Resource) state, "", true, null, false, 12, null));
            }
        });
    }

    /**
     * Does nothing when no search is stored; otherwise it disposes the search and clears the
     * field.
     */
    public final void cancelSearch() {
        Disposable subscription = this.searchSubscription;
        if (subscription != null) {
            if (subscription != null) {
                subscription.dispose();
            }
            this.searchSubscription = null;
        }
    }

    /**
     * After this, submitQuery no longer reaches any subscriber, so no further searches start.
     */
    public final void cancelSubscriptions() {
        Disposable subscription = this.querySubscription;
        if (subscription != null) {
            if (subscription != null) {
                subscription.dispose();
            }
            this.querySubscription = null;
        }
        cancelSearch();
    }

    /**
     * Always replaces the filter with a fresh default. Returns true only when the live data held
     * something other than EmptyResource and was reset to empty.
     */
    public final boolean startLoadingIfIdle() {
        this.filter = FilterFactory.createFilter();
        if (!(this.resultsLiveData.getValue() instanceof Resource.EmptyResource)) {
            ServiceLocatorHelper.resetToEmpty(this.resultsLiveData);
            return true;
        }
        return false;
    }

    /**
     * The query is not searched at once; it waits out the 300 ms debounce, and only the last value
     * in a burst is handled.
     */
    public final void submitQuery(String str) {
        this.queryProcessor.onNext(str);
    }

    /**
     * Takes effect on the next search, which clones this filter, and on SearchQueryObserver's text
     * comparison.
     */
    public final void setFilter(NewspaperFilter newspaperFilter) {
        this.filter = newspaperFilter;
    }

    /** submitQuery, under the name the search view model uses. */
    public final void setQuery(String query) {
        submitQuery(query);
    }

    /** startLoadingIfIdle, under the name the search view model uses. */
    public final boolean clear() {
        return startLoadingIfIdle();
    }
}
