package app.home.ui.tabs

/** The tabs of the search screen, as the search view model names them. */
typealias SearchTab = app.search.pager.SearchPagerAdapter.SearchTab
