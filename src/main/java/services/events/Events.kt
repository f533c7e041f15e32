/*
 * Gives the app's event classes the names the hub uses. FavoritesChangedEvent and
 * FavoritesChangedEvent2 both name LibraryEvent, so they are one type.
 */
package services.events

/** The app's events under the names the hub imports them by. */
typealias AccountEvent = app.services.reachability.events.AccountEvent
typealias CatalogRefreshEvent = app.services.reachability.events.CatalogRefreshEvent
typealias FavoritesChangedEvent = app.services.reachability.events.LibraryEvent
typealias FavoritesChangedEvent2 = app.services.reachability.events.LibraryEvent
typealias LanguageChangedEvent = app.services.reachability.events.LanguageChangedEvent
typealias SubscriptionChangedEvent = app.events.SubscriptionChangedEvent
