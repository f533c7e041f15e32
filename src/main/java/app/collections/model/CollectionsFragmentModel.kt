/*
 * The view-model surface of the collections popup: the cid, then the title and the collections as
 * LiveData of Resource so that loading and errors travel with the data, the mode flag, and retry.
 */
package app.collections.model

import androidx.lifecycle.LiveData
import app.catalog.model.Newspaper
import app.reader.articles.collections.CollectionList
import app.services.reachability.Resource

/** What the collections popup reads from its view model. */
interface CollectionsFragmentModel {
    fun getCid(): String?

    fun getTitleResult(): LiveData<Resource<Newspaper>>

    fun getCollectionsResult(): LiveData<Resource<CollectionList>>

    /** Single-title mode: the toolbar shows the logo instead of the title. */
    fun isOfflineMode(): Boolean

    fun retry()
}
