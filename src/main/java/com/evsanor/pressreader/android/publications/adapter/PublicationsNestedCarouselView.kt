/*
 * Provides the nested publications carousel shown in search results, reusing
 * PublicationsSectionView but inflating its own layout and supplying its own adapter through
 * createAdapter.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.ViewGroup
import com.freerange360.mpp.ThisIsLondon.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView

class PublicationsNestedCarouselView(
    parent: ViewGroup,
    context: Context,
    attrs: AttributeSet?
) : PublicationsSectionView(context, attrs) {


    override fun getLayoutId(): Int = R.layout.publications_viewpager2_nested_carousel_view

    override fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.Mode): PublicationsAdapter {
        // An anonymous subclass is created, passing true as the third argument along with the
        // section's subscription and the given filter mode.
        return object : PublicationsAdapter(baseUrl, pageSize, true, getSubscription(), mode) {}
    }
}
