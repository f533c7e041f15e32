/*
 * Observes either publications source and, on any change, ignores the value it receives and writes
 * a fresh merge from SearchViewModel.mergePublicationResults into the target MediatorLiveData,
 * since the merge reads both sources' current values itself. Kinds 0 and 1 behave the same, and
 * any other kind throws NullPointerException.
 */
package app.home.feed

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.services.reachability.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class ResultForwarder<T>(private val kind: Int, private val target: Any, private val viewModel: Any) : Observer<Resource<T>?> {
    override fun onChanged(resource: Resource<T>?) {
        when (kind) {
            0 -> (target as MediatorLiveData<Resource<PublicationsSearchResult>>)
                .value = (viewModel as SearchViewModel).mergePublicationResults()
            1 -> (target as MediatorLiveData<Resource<PublicationsSearchResult>>)
                .value = (viewModel as SearchViewModel).mergePublicationResults()
            else -> throw NullPointerException()
        }
    }
}
