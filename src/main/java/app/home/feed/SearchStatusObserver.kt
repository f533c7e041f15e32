/*
 * One instance per summary LiveData of SearchViewModel, each registered on the result sources;
 * whichever source changes, it reads all current values and writes its kind's result into the
 * matching MediatorLiveData.
 */
package app.home.feed

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.services.reachability.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/**
 * Recomputes one of the search's summary states from the current results, whichever result
 * changed: kind 0 "in progress" (any search loading), 1 "empty" (articles and titles settled with
 * nothing found), 2 the error of the articles or titles search, 3 the loading state of all.
 */
class SearchStatusObserver(private val kind: Int, private val viewModel: SearchViewModel) : Observer<Resource<Any>> {

    /**
     * The incoming value is ignored; the state comes from the view model's current values, so any
     * order of arrival gives the same result.
     */
    override fun onChanged(value: Resource<Any>?) {
        val results = listOf(viewModel.articlesSearchResult.value, viewModel.publicationsSearchResult.value)
        // Interests count only for the loading states, kinds 0 and 3; errors and emptiness look at
        // articles and titles alone.
        val all = results + viewModel.interestsLiveData.value
        val error = results.firstOrNull { it is Resource.Error } as Resource.Error?
        when (kind) {
            0 -> (viewModel.getSearchInProgress() as MediatorLiveData<Boolean>).value = all.any { it is Resource.Loading }
            // Example: articles Success with no items and titles still Loading gives false; once
            // titles arrive as Success with no newspapers it becomes true.
            1 -> (viewModel.getEmptyLiveData() as MediatorLiveData<Resource<Boolean>>).value = Resource.Success(
                results.none { it is Resource.Loading } && results.any { it is Resource.Success } &&
                    results.filterIsInstance<Resource.Success<*>>().all { isEmpty(it.data) })
            2 -> (viewModel.getErrorLiveData() as MediatorLiveData<Resource<Boolean>>).value =
                error?.let { Resource.Error(it.message, it.recoverable, true) } ?: Resource.Success(false)
            3 -> (viewModel.getLoadingLiveData() as MediatorLiveData<Resource<Boolean>>).value = when {
                // Loading wins over an error: titles Loading with articles Error still reports
                // Loading.
                all.any { it is Resource.Loading } -> Resource.Loading()
                error != null -> Resource.Error(error.message, error.recoverable)
                else -> Resource.Success(true)
            }
        }
    }

    /**
     * Data of any other kind, null included, counts as empty.
     */
    private fun isEmpty(data: Any?): Boolean = when (data) {
        is ArticlesSearchResult -> data.items.isEmpty()
        is PublicationsSearchResult -> data.newspapers.data.isNullOrEmpty()
        else -> true
    }
}
