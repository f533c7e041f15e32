/*
 * Aliases only: each name is the same class as in the reachability events package.
 */
package app.services.events

/** The account and catalog-refresh events, under the names the subscriptions screen imports them by. */
typealias AccountEvent = app.services.reachability.events.AccountEvent
typealias CatalogRefreshEvent = app.services.reachability.events.CatalogRefreshEvent
