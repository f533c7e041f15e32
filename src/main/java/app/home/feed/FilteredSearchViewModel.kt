/*
 * Runs a publication search for a screen. On creation it hands the filter to the shared search
 * repository and widens it to every service when any is enabled. It listens for language changes
 * to switch the service and search again, and maps the repository's raw results into
 * SearchResultState items. The first search waits for ServiceConfigAction to finish on io. Typed
 * queries go straight to the repository, while retry and the startup search reuse the filter's own
 * query. Clearing disposes the local chains and cancels the repository's subscriptions.
 */
package app.home.feed

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.di.graph.ServiceLocator
import app.events.EventBus
import app.home.state.HubState
import app.common.filters.FilterFactory
import app.catalog.PublicationSearchViewModel
import app.services.reachability.Resource
import app.services.reachability.events.LanguageChangedEvent
import app.util.ServiceLocatorHelper
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Exemplar presentation turns off titles-only display, and non-contextual search rebuilds the
 * filter on every getFilter call.
 */
internal class FilteredSearchViewModel(
    application: Application,
    private val args: Bundle,
    private val searchRepository: PublicationSearchViewModel,
    private val isPresentingIssueAsExemplar: Boolean,
    private val isNonContextualSearchEnabled: Boolean
) : AndroidViewModel(application), SearchState, FilteredSearchContract {

    /**
     * Throws when the arguments lack a "filter" parcelable, so callers must always supply one.
     */
    private val initialFilter: NewspaperFilter = args.getParcelable<NewspaperFilter>("filter")!!
    /**
     * Titles-only display never applies while an issue is presented as an exemplar.
     */
    private val onlyTitles = args.getBoolean("onlyTitles", false) && !isPresentingIssueAsExemplar
    private val disposables = CompositeDisposable()
    @JvmField
    var query: String = ""
    private lateinit var searchResult: LiveData<Resource<SearchResultState>>

    /**
     * The title is the last text passed to setQuery, and "" until then.
     */
    override fun getTitle(): String = query

    /**
     * The hint is the query of the filter the repository holds now, and "" when that query is
     * null.
     */
    override fun getHint(): String {
        return searchRepository.filter.query.orEmpty()
    }

    /**
     * The text is stored for getTitle before the repository receives it.
     */
    override fun setQuery(text: String) {
        query = text
        searchRepository.submitQuery(text)
    }

    // In non-contextual mode every call builds a fresh filter that only keeps the "books" type and the query
    override fun getFilter(): NewspaperFilter = if (isNonContextualSearchEnabled) {
            // An initial type containing "books" becomes just "books"; any other type keeps what
            // createFilter gives.
            FilterFactory.createFilter().apply {
                if (initialFilter.type.contains("books")) type = "books"
                this.query = initialFilter.query
            }
        } else {
            initialFilter
        }

    override fun getResults(): LiveData<Resource<SearchResultState>> = searchResult

    init {

        // The repository gets the filter before any search below starts, so every search uses it.
        searchRepository.filter = filter

        // The filter is widened to all of the manager's services only when one is enabled;
        // otherwise it keeps its own.
        if (ServiceLocator.getInstance().serviceReachability.hasEnabledService()) {
            searchRepository.filter.setServices(ServiceLocator.getInstance().serviceManager.getServices().toList())
        }

        disposables.add(
            EventBus.listen(LanguageChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Runs on the main thread for each LanguageChangedEvent posted after creation;
                    // when there is no current service, nothing changes.
                    ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()")
                        ?.let { service ->
                            searchRepository.filter.setService(service)
                            // A null or empty query starts no search. Only the service is updated.
                            filter.query.takeIf { !it.isNullOrEmpty() }
                                ?.let { searchRepository.search(it) }
                        }
                }
        )
        // Assigned in init so that reading results never meets an unset lateinit.
        searchResult = Transformations.map(searchRepository.resultsLiveData) { backendResource ->
            val result = backendResource?.data()?.run {
                // A missing newspapers list gives no items but keeps the countries, categories and
                // other facets.
                val items = newspapers.data()
                    .orEmpty()
                    .map {
                        // In titles-only mode both the date and the bookmark are hidden.
                        val showServiceIcon = !onlyTitles
                        HubItem.Newspaper(
                            it,
                            displayDate = showServiceIcon,
                            displayBookmark = showServiceIcon
                        ).let { HubItemView.Publication(it) }
                    }
                // filter is read through getFilter, so in non-contextual mode this is a newly
                // built filter, not the one the repository holds.
                SearchResultState(
                    filter,
                    items,
                    countries,
                    categories,
                    languages,
                    regions,
                    customCategories
                )
            }
            // With no backend data the mapped result is null, but the resource keeps its own
            // status.
            return@map backendResource.withData(result)
        }

        // The startup action runs on the io scheduler. The first search starts on the main thread
        // only after it completes.
        disposables.add(Completable.fromAction(ServiceConfigAction(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The query comes from getFilter, so it is the initial filter's query, not text
                // typed later through setQuery.
                filter.query.takeIf { !it.isNullOrEmpty() }
                    ?.let { searchRepository.search(it) }
            })
    }

    /**
     * Declared after the init block, so it is assigned only after init has run; nothing in init
     * reads it.
     */
    private val hubState = MutableLiveData<HubState>()

    /**
     * False while there are no results yet.
     */
    override fun isLoading(): Boolean = searchResult.value?.isLoading == true

    /**
     * Clears the repository only; the stored query and the title stay.
     */
    override fun reset() {
        searchRepository.clear()
    }

    /**
     * Searches again with the filter's query; a null or empty query does nothing.
     */
    override fun retry() {
        filter.query.takeIf { !it.isNullOrEmpty() }?.let { searchRepository.search(it) }
    }

    /**
     * Goes straight to the repository, whose results come back through the same mapped LiveData.
     * getFilter keeps returning the initial or rebuilt filter, not this one.
     */
    override fun setFilter(newspaperFilter: NewspaperFilter) = searchRepository.setFilter(newspaperFilter)

    /** The countries, categories, languages and regions of what was found, to filter it by. */
    override fun getFilterData(): LiveData<HubFilterContract.FilterData> = Transformations.map(searchResult) {
        // Each call builds a new mapped LiveData; regions may stay null while the other lists fall
        // back to empty.
        HubFilterContract.FilterData(it.data?.categories.orEmpty(), it.data?.countries.orEmpty(), it.data?.languages.orEmpty(), it.data?.regions, emptyList())
    }

    override fun getState(): MutableLiveData<HubState> = hubState

    override fun onCleared() {
        // Stops the language listener and the startup chain. The repository's own subscriptions
        // are cancelled next.
        disposables.dispose()
        searchRepository.cancelSubscriptions()
    }
}
