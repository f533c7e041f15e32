/*
 * Takes a page of interests and publishes it to the view model's interestsLiveData as a Success,
 * flagging whether more pages may follow.
 */
package app.home.feed

import app.services.reachability.Resource
import app.services.discovery.InterestsSearchClient
import app.services.search.interests.Interest
import io.reactivex.functions.Consumer

class InterestsConsumer(
    private val interestsManager: InterestsSearchClient,
    private val viewModel: SearchViewModel,
    query: String) : Consumer<List<Interest>> {

    override fun accept(interests: List<Interest>) {
        val status = viewModel.interestsLiveData
        status.value!!
        // A full page is taken to mean more may follow; for example, with a pageSize of 20, a page
        // of 20 items gives hasMore true and a page of 7 gives false.
        val hasMore =
            interests.size >= interestsManager.pageSize
        status.value = Resource.Success(interests, hasMore)
    }

}
