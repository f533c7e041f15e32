/*
 * Groups the three LiveData a search screen observes; each value is a Resource, so loading and
 * error states travel with the data.
 */
package app.home.feed

import androidx.lifecycle.LiveData
import app.services.reachability.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

/** The results of a search: the articles, the titles and the state of the interests found. */
interface SearchResults {
    val articlesSearchResult: LiveData<Resource<ArticlesSearchResult>>

    val publicationsSearchResult: LiveData<Resource<PublicationsSearchResult>>

    /**
     * Carries only a flag for interests, not the interests themselves.
     */
    val interestsSearchStatus: LiveData<Resource<Boolean>>
}
