package shared.helpers

/** The locator reads, under the name the collections import them by. */
typealias ServiceLocatorHelper = app.util.ServiceLocatorHelper
