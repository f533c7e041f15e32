package com.evsanor.pressreader.android.publications.viewmodel

/** The search view model, as the results list names its contract. */
typealias SearchViewModel = app.home.feed.HomeViewModel
