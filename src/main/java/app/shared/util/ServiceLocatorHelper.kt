package app.shared.util

/** The locator reads, under the name the web viewer imports them by. */
typealias ServiceLocatorHelper = app.util.ServiceLocatorHelper
