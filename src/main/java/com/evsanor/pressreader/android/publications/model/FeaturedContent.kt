/*
 * Because the class is sealed, a when over FeaturedContent covers documents and publications
 * without an else; every field of Document and of both responses may be null.
 */
package com.evsanor.pressreader.android.publications.model

/**
 * An item the backend features: a title of the catalog or a document.
 */
sealed class FeaturedContent {

    class FeaturedContentDocument(val data: Document) : FeaturedContent()

    class FeaturedContentPublication(val data: Publication) : FeaturedContent() {
        /**
         * A featured publication carries only its cid.
         */
        class Publication(val cid: String)
    }
}

/** A featured document and the formats it can be had in. */
class Document(val id: String?, val title: String?, val formats: List<Format>?) {
    class Format(val contentType: String?)
}

/** The featured items of the current hotspot. */
class FeaturedContentHotSpotResponse(val items: List<FeaturedContent>?)

/** The titles the backend recommends. */
class FeaturedContentRecommendedResponse(val items: List<FeaturedContent.FeaturedContentPublication>?)
