package app.home.feed

import androidx.lifecycle.LiveData
import app.services.reachability.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** A search of the titles under a filter: its hint, its title, its query and what it found. */
interface SearchState {
    val filter: NewspaperFilter

    fun getHint(): String

    val results: LiveData<Resource<SearchResultState>>

    val title: String

    fun setQuery(text: String)
}
