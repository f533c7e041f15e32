package app.services.events

/** The user's profile (their personalization) changed. */
class ProfileChangedEvent
