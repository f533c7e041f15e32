package app.services.events

/** A service's catalog finished loading. */
class CatalogUpdatedEvent
