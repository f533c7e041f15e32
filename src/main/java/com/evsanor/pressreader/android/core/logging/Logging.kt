package com.evsanor.pressreader.android.core.logging

/** The app's log, under the name some files import it by. */
typealias Logging = app.services.reachability.logging.Logging
