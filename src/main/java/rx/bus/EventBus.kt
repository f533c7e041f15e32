package rx.bus

/** The app's one event bus, under the name the hub imports it by. */
typealias EventBus = app.events.EventBus
