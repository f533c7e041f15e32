package app.helpers.ui

/** The display helpers, under the name the Kym viewer imports them by. */
typealias FilterFactory = app.common.util.FilterFactory
