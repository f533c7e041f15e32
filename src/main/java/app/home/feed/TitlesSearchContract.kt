/*
 * Extends HomeRouter with the LiveData a titles search screen observes: one overall state, the
 * filter's shown flag and an error event stream.
 */
package app.home.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.home.state.HubState
import app.services.reachability.Resource

/**
 * The titles of a filter: with cids, each one's latest issues (one result per cid, titled by its
 * title); without, one search of the filter's titles. dismiss searches again; setFilterName loads
 * the latest issues of one of the cids.
 */
interface TitlesSearchContract : HomeRouter {
    val state: LiveData<Resource<SearchResultState>>
    /**
     * Mutable, so the screen itself can change whether the filter is shown.
     */
    val filterData: MutableLiveData<HubState>

    fun getErrorLiveData(): LiveData<ErrorState.Event>

    fun getListOfFilterLiveData(): List<MutableLiveData<Resource<SearchResultState>>>

    /** The titles of the cids, in their order. */
    fun getContextLiveDataList(): List<String>

    fun getFilterList(): List<String>
}
