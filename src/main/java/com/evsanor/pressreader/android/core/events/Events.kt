/*
 * Only aliases: each name refers to the same reachability event class, so either import gives one
 * type.
 */
package com.evsanor.pressreader.android.core.events

/** The account and catalog-refresh events, under the names the latest issues import them by. */
typealias AccountEvent = app.services.reachability.events.AccountEvent
typealias CatalogRefreshEvent = app.services.reachability.events.CatalogRefreshEvent
