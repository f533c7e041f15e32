/*
 * Wraps each Single in a subscription held in one CompositeDisposable, turning success and error
 * into Resource values.
 */
package app.requests

import app.services.reachability.Resource
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * Runs a screen's requests and reports each one's outcome as a Resource; clear() drops the
 * requests still running, so their outcomes are never reported.
 */
class RequestCoordinator {
    private val requests = CompositeDisposable()

    /** Starts the request and returns its state now (Loading); onResult gets the final state. */
    fun <T> request(source: Single<T>, onResult: (Resource<T>) -> Unit): Resource<T> {
        requests.add(source.subscribe(
            { onResult(Resource.Success(it)) },
            { onResult(Resource.Error(it.message ?: "", true)) }))
        // If the Single finishes synchronously, onResult has already run with the final state
        // before this Loading is returned.
        return Resource.Loading()
    }

    fun clear() {
        requests.clear()
    }
}
