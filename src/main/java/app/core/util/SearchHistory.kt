/*
 * Reads and clears the search history on the service's search/history path, both on the IO
 * scheduler. The read expects a JSON array of strings and makes one InterestItem per string.
 */
package app.core.util

import app.core.api.ApiRequest
import app.search.InterestItem
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

// The service keeps the texts the user searched: newest first, each once.

/** Up to limit searched texts that start with prefix ("" for all). */
fun fetchSearchHistory(prefix: String, service: Service?, limit: Int): Single<List<InterestItem>> = Single.defer {
    // Because this runs inside defer, a null service throws only on subscription and reaches the
    // subscriber as an error, not the caller.
    val request = ApiRequest(service!!, "search/history")
    request.uriBuilder.appendQueryParameter("prefix", prefix).appendQueryParameter("limit", limit.toString())
    request.get().map { answer -> answer.asJsonArray.map { InterestItem(it.asString) } }
}.subscribeOn(Schedulers.io())

/**
 * A null service or a failed DELETE ends the Completable with an error. The answer text is
 * discarded.
 */
fun deleteSearchHistory(service: Service?): Completable = Completable.fromAction {
    ApiRequest.send("DELETE", ApiRequest(service!!, "search/history").uriBuilder.build().toString(), null, null, null, 30000)
}.subscribeOn(Schedulers.io())
