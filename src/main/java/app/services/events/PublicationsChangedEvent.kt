package app.services.events

/** The titles of the active service changed. */
class PublicationsChangedEvent
