package app.services.reachability.requests

import app.catalog.model.CatalogManager
import app.core.api.ApiRequest
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import io.reactivex.Single

/**
 * The catalog of a service: its titles and categories, as its backend lists them.
 */
object CatalogRequests {

    /** Loads the service's catalog into CatalogManager; gives the error text, "" when it loaded. */
    @JvmStatic
    fun catalogRequest(service: Service): Single<String> = Single.fromCallable { CatalogManager.get(service).update() }

    /** `GET catalog/v1/titles`: `{"titles": [{cid, title, date, rate, favorite}], "categories": [{id, name}]}`. */
    @JvmStatic
    fun fetch(service: Service): JsonObject = ApiRequest(service, "catalog/v1/titles").get().blockingGet().asJsonObject
}
