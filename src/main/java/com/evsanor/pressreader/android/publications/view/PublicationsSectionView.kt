/*
 * Inflates the layout that getLayoutId names during construction and finds the publications_items
 * list in it. setPublications builds a new adapter for the current service and attaches it.
 * Subclasses can swap the layout and the adapter through the open methods. A tap on a row searches
 * the catalog for that title's cid.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.filters.FilterFactory
import app.di.graph.ServiceLocator
import com.app.android.core.main.NavigationController
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.freerange360.mpp.ThisIsLondon.R

/**
 * A list of titles (getLayoutId's itemsRecycler) with their mastheads. A tap on a title opens its
 * latest issues.
 */
open class PublicationsSectionView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val itemsRecycler: RecyclerView

    init {
        // getLayoutId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are set and must not depend on them.
        View.inflate(context, getLayoutId(), this)
        itemsRecycler = findViewById(R.id.publications_items)
    }

    open fun getLayoutId(): Int = R.layout.publications_section_view

    open fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): PublicationsAdapter =
        object : PublicationsAdapter(baseUrl, pageSize, false, getSubscription(), mode) {}

    fun getSubscription() = PublicationsAdapter.Subscription { newspaper ->
        val filter = FilterFactory.createFilter().apply { setCids(listOf(newspaper.cid)) }
        // The filter is narrowed to the tapped title's cid alone.
        ServiceLocator.getInstance().navigationController.search(NavigationController.routerFor(context), filter, true, false)
    }

    val recyclerState: Parcelable?
        get() = itemsRecycler.layoutManager?.onSaveInstanceState()

    /** Shows the titles of a search for query, scrolled as scrollState (if any) says. */
    fun setPublications(publications: List<HubItemView<*>>, query: String, scrollState: Parcelable?) {
        val size = resources.getDimensionPixelSize(R.dimen.publication_thumbnail_size)
        // With no current service the base url is empty, so the adapter shows titles without
        // mastheads.
        val baseUrl = ServiceLocator.getInstance().serviceManager.getCurrentService()?.baseUrl.orEmpty()
        val adapter = createAdapter(baseUrl, Point(size, size), NewspaperFilter.Mode.All)
        adapter.searchQuery = query
        adapter.updateItems(publications)
        itemsRecycler.adapter = adapter
        // Restoring after the adapter is attached lets the saved position apply to the new rows;
        // with a null scrollState nothing is restored.
        scrollState?.let { itemsRecycler.layoutManager?.onRestoreInstanceState(it) }
    }
}
