/*
 * One shared Moshi instance. FeaturedContent is read by its type member, where document or
 * publication selects the subtype, and other Kotlin classes are read by reflection.
 */
package app.services.reachability.requests

import com.evsanor.pressreader.android.publications.model.FeaturedContent
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The JSON readers of the backend's answers.
 */
object JsonParsers {
    /**
     * Moshi tries factories in the order they were added, so the polymorphic adapter handles
     * FeaturedContent before reflection is tried.
     */
    @JvmField
    val moshi: Moshi = Moshi.Builder()
        .add(PolymorphicJsonAdapterFactory.of(FeaturedContent::class.java, "type")
            .withSubtype(FeaturedContent.FeaturedContentDocument::class.java, "document")
            .withSubtype(FeaturedContent.FeaturedContentPublication::class.java, "publication"))
        .add(KotlinJsonAdapterFactory())
        .build()
}
