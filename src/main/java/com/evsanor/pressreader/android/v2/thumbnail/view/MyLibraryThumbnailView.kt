/*
 * Shows a library item as a thumbnail that is tinted while selected and is refreshed when
 * reachability changes. init adjusts the layout for right-to-left locales and sets the date's text
 * size. bind keeps the selection and reachability subscriptions in disposables until recycle
 * clears them. setUsingSelectionFrame picks whether later selection events use the framed grey
 * highlight or the green tint.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.reader.android.main.ui.library.model.ItemModel
import app.reader.android.main.ui.library.model.MyLibraryItemModel
import app.common.util.FilterFactory
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions

class MyLibraryThumbnailView(context: Context,
                             attrs: AttributeSet?)
    : ThumbnailView(context, attrs) {

    val disposables = CompositeDisposable()

    init {
        // Under a right-to-left layout, the root LinearLayout aligns its children to the left
        // edge.
        if (FilterFactory.isRtl()) {
            findViewById<LinearLayout>(R.id.root_view).gravity = Gravity.LEFT
        }
        // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without any further
        // scaling for font size or density.
        findViewById<TextView>(R.id.date).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.bookmark_thumbnail_date_size).toFloat())
    }

    override fun bind(model: ItemModel) {
        super.bind(model)
        val myLibraryItemModel = model as MyLibraryItemModel
        setOnLongClickListener(ThumbnailLongClickListener(myLibraryItemModel))

        val onError = Functions.ON_ERROR_MISSING
        val onComplete = Functions.EMPTY_ACTION
        val onSubscribe = Functions.emptyConsumer<Disposable>()

        // A selected item gets a grey tint plus the frame background when the frame is enabled,
        // and a green tint otherwise. Each tint is 40% resource colour blended with 60% white.
        disposables.add(myLibraryItemModel.selectedState.subscribe({ selected ->
            val image: ImageView = findViewById(R.id.thumbnail)
            val frame: FrameLayout = findViewById(R.id.thumbnail_frame)

            if (selectionFrameEnabled) {
                if (selected) {
                    frame.background = context.getDrawable(R.drawable.downloaded_publication_bg_selected)
                    val blendedColor = ColorUtils.blendARGB(
                            ContextCompat.getColor(context, R.color.grey_3),
                            Color.WHITE, 0.6f)
                    image.setColorFilter(blendedColor, PorterDuff.Mode.MULTIPLY)
                } else {
                    frame.background = null
                    image.clearColorFilter()
                }
            } else {
                if (selected) {
                    val blendedColor = ColorUtils.blendARGB(
                            ContextCompat.getColor(context, R.color.pressreader_main_green),
                            Color.WHITE, 0.6f)
                    image.setColorFilter(blendedColor, PorterDuff.Mode.MULTIPLY)
                } else {
                    image.clearColorFilter()
                }
            }
        }, onError, onComplete, onSubscribe))

        // Unlike MyLibraryListItemView, this view has no listen button, so a reachability event
        // only triggers a refresh.
        disposables.add(myLibraryItemModel.reachabilityEvents.subscribe({
            notifyItemChanged(model)
        }, onError, onComplete, onSubscribe))

    }

    override fun recycle() {
        super.recycle()
        // clear drops the old model's subscriptions but keeps the composite reusable for the next
        // bind.
        disposables.clear()
    }

    var selectionFrameEnabled = false
    /**
     * The selection subscriber reads the flag at each event, so a change affects only later
     * selection values.
     */
    fun setUsingSelectionFrame(value: Boolean) {
        selectionFrameEnabled = value
        // With the frame on, 2 dp of padding lets the selected background show as a border.
        val padding = if (value) { FilterFactory.dpToPx(2) } else { 0 }
        findViewById<View>(R.id.thumbnail_frame).setPadding(
                padding,
                padding,
                padding,
                padding)
    }

    class ThumbnailLongClickListener(val issue: MyLibraryItemModel)
        : View.OnLongClickListener {
        /**
         * Returns true, consuming the press, only when the model has a longClickFunction.
         */
        override fun onLongClick(view: View): Boolean {
            if (issue.longClickFunction != null) {
                issue.longClickFunction.invoke(view)
                return true
            }
            return false
        }
    }
}
