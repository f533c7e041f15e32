/*
 * Fetches the recommended featured content. The answer arrives as a Gson JsonElement, is written
 * back to a string, and is read with JsonParsers.moshi, which picks each item's subtype.
 */
package app.services.reachability.requests

import app.core.api.ApiRequest
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.FeaturedContentRecommendedResponse
import io.reactivex.Single

/**
 * The featured requests of a service's backend.
 */
class FeaturedContentRequests {

    /** `GET catalog/v1/featured/recommended`: the titles the backend recommends, in its order. */
    fun recommended(service: Service): Single<FeaturedContentRecommendedResponse> =
        ApiRequest(service, "catalog/v1/featured/recommended").get().map {
            // A JSON null answer makes fromJson return null. The !! then throws, and that fails
            // the Single.
            JsonParsers.moshi.adapter(FeaturedContentRecommendedResponse::class.java).fromJson(it.toString())!!
        }
}
