package app.services.reachability

/** An event a view model hands its screen. */
open class BaseEvent
