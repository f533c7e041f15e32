/*
 * The search screen implements it; the article pages receive it through bindViewModel.
 */
package app.search.pager

/** Switches the search screen to a tab, as a "see all" of the results asks. */
interface SearchPagerListener {
    fun navigateTo(destination: SearchPagerAdapter.SearchTab)
}
