/*
 * Base entry of a service catalog, with a title cid and a service name, both null until set.
 */
package app.catalog.model

/**
 * An entry of a service's catalog, such as a category.
 */
open class CatalogItem {
    /** The title the entry stands for, and the name of its service, where it stands for one. */
    var cid: String? = null
    var serviceName: String? = null
}
