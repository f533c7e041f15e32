package com.app.android.core.search.pager

import androidx.lifecycle.LifecycleOwner
import app.di.graph.ServiceLocator
import app.home.feed.HomeViewModel
import java.lang.ref.WeakReference

/** What an article opened from the search results acts on: the search screen and its view model. */
class ArticleClickHandler(
    val locator: ServiceLocator,
    val lifecycleOwner: WeakReference<LifecycleOwner>,
    val viewModel: WeakReference<HomeViewModel>
)
