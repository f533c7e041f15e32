package com.evsanor.pressreader.android.core

/** The app's one service locator, under the name some files import it by. */
typealias ServiceLocator = app.di.graph.ServiceLocator
