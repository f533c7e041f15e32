package app.utils

/** The error texts, under the name the auto-delivery list imports them by. */
typealias ErrorMapper = app.services.reachability.errors.ErrorMapper
