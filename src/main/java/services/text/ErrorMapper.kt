package services.text

/** The error texts, under the name the hub imports them by. */
typealias ErrorMapper = app.services.reachability.errors.ErrorMapper
