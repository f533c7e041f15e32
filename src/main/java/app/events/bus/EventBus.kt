package app.events.bus

/** The app's one event bus, under the name the subscriptions screen imports it by. */
typealias EventBus = app.events.EventBus
