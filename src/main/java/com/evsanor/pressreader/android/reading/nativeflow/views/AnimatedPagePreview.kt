/*
 * Shows "page N" for an article, sliding in from the side and fading to visible. showPage and load
 * do the same thing. The controller setter only stores its value; no shown code reads it.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.services.reachability.model.Article
import com.evsanor.pressreader.android.reading.nativeflow.PdfDocumentController
import com.freerange360.mpp.ThisIsLondon.R

/** The page of the issue an article is on, under the article: its number, sliding in as pages change. */
class AnimatedPagePreview(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var pdfDocumentController: PdfDocumentController? = null

    /** The address of the page's preview image. */
    var previewUrl: String? = null
        /**
         * Only showPage sets it.
         */
        private set

    fun setPdfDocumentController(controller: PdfDocumentController?) {
        pdfDocumentController = controller
    }

    fun showPage(article: Article, preview: String?, forward: Boolean, animate: Boolean) {
        previewUrl = preview
        // An article with no page number shows page 1.
        text = context.getString(R.string.page_number, article.page?.number ?: 1)
        if (animate) {
            // Starts one view-width to the right when moving forward, or to the left when moving
            // back. Before layout the width is 0, so there is no slide.
            translationX = if (forward) width.toFloat() else -width.toFloat()
            animate().translationX(0f).setDuration(300).start()
        }
        // With a duration of 0 the alpha goes straight to 1.
        animateVisibility(View.VISIBLE, 0, 1f, 1f)
    }

    fun load(article: Article, preview: String?, forward: Boolean, animate: Boolean) = showPage(article, preview, forward, animate)

    fun animateVisibility(visibility: Int, duration: Int, from: Float, to: Float) {
        alpha = from
        this.visibility = View.VISIBLE
        // The view is made visible first so the fade can be seen, and the requested visibility is
        // applied only at the end. For example, fading to 0 with GONE hides the view after it has
        // faded out.
        animate().alpha(to).setDuration(duration.toLong()).withEndAction { this.visibility = visibility }.start()
    }
}
