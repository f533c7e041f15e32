/*
 * Caches one BehaviorSubject of Resource per service id. load reuses that subject and starts a
 * backend request only when its current state calls for one, so every caller shares the same
 * stream of states.
 */
package app.services.reachability

import android.content.Context
import app.catalog.bundles.loader.BundleFilterEntry
import app.services.reachability.errors.ErrorMapper
import app.core.api.ApiRequest
import com.evsanor.pressreader.android.core.Service
import common.resource.shouldReload
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/** The user's entitlement on each service, as its backend last reported it. */
class EntitlementManager(private val context: Context) {

    private val entitlements = HashMap<Long, BehaviorSubject<Resource<Entitlement>>>()

    /** The service's entitlement; fetched again when it is not loaded or its last load failed. */
    fun load(service: Service): Observable<Resource<Entitlement>> {
        // Created on the first load for a service id, starting as EmptyResource, and kept for the
        // manager's life.
        val subject = entitlements.getOrPut(service.id) { BehaviorSubject.createDefault(Resource.EmptyResource()) }
        if (subject.value.shouldReload()) {
            // Loading is emitted at once, before the request starts.
            subject.onNext(Resource.Loading())
            ApiRequest(service, "subscriptions/entitlement").get()
                .map { json ->
                    val item = json.asJsonObject
                    Entitlement().apply {
                        enabled = item.get("enabled").asBoolean
                        item.getAsJsonArray("bundles").forEach { filters.add(BundleFilterEntry(it.asString, true)) }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ subject.onNext(Resource.Success(it)) },
                    { subject.onNext(ErrorMapper.toErrorResource(it, context)) })
        }
        // The subject itself is returned, so a subscriber gets its latest state at once and every
        // later state, reloads included.
        return subject
    }
}
