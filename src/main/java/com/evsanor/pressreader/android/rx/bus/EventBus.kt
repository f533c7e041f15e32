package com.evsanor.pressreader.android.rx.bus

/** The app's one event bus, under the name the latest issues import it by. */
typealias EventBus = app.events.EventBus
