package app.catalog.load

/** The cids and titles of a service, under the name the channels dialog uses. */
typealias ChannelsRepository = CatalogLoader
