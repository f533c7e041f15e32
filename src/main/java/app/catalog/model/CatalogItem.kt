package app.catalog.model

/**
 * An entry of a service's catalog, such as a category.
 */
open class CatalogItem
