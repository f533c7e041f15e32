/*
 * Declares type aliases only, so no new types exist at run time; retargeting one alias changes
 * every use under that name.
 */
package app.home.feed

import app.services.reachability.Resource
import app.services.search.interests.Interest

// The helpers of SearchViewModel under the names it calls them by.

typealias InterestsStatusMapper = SearchResultMapper<Resource<List<Interest>>, Resource<Boolean>>

typealias ResultsVisibilityObserver = SearchStateObserver<Any>

typealias TrendingCompletion = SetMastheadHandler

typealias InitialLoadAction = LoadClientConfigAction

typealias InterestsPageConsumer = MergeInterestsConsumer<Any>

typealias InterestsPageErrorConsumer = ShowContactErrorConsumer<Any>
