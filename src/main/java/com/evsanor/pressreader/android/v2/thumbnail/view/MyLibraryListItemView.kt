/*
 * Shows a library item as a list row whose thumbnail is tinted while selected and which has a
 * listen button tied to the publication's service. bind subscribes to the model's selection and
 * reachability streams and keeps both subscriptions in disposables until recycle clears them. The
 * selection subscriber reads selectionFrameEnabled at each event, so the choice between the framed
 * grey highlight and the green tint applies only to later events. setupListenButton runs once at
 * bind and again on each reachability event, so the button's state follows the service.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import app.util.ServiceLocatorHelper
import com.app.android.core.main.MainActivity
import app.reader.android.main.data.Publication
import app.di.graph.ServiceLocator
import app.reader.android.main.ui.library.model.ItemModel
import app.reader.android.main.ui.library.model.MyLibraryItemModel
import app.common.util.FilterFactory
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.view.PublicationListItemView

class MyLibraryListItemView(context: Context,
                            attrs: AttributeSet?
)
    : PublicationListItemView(context, attrs) {
    /**
     * Holds the subscriptions made in bind, so recycle can stop a reused row from reacting to the
     * previous model's streams.
     */
    val disposables = CompositeDisposable()

    override fun bind(model: ItemModel) {
        super.bind(model)
        // The cast throws ClassCastException for any other ItemModel, so this row accepts only
        // MyLibraryItemModel.
        val myLibraryItemModel = model as MyLibraryItemModel
        setOnLongClickListener(ItemLongClickListener(myLibraryItemModel))

        // Completion and subscription callbacks do nothing, and errors go to RxJava's
        // missing-handler consumer, which reports them to RxJavaPlugins as unhandled.
        val onError = Functions.ON_ERROR_MISSING
        val onComplete = Functions.EMPTY_ACTION
        val onSubscribe = Functions.emptyConsumer<Disposable>()

        // With the frame enabled, a selected item gets the framed background plus a grey tint.
        // Otherwise it gets only a green tint, and deselection removes whatever that mode added.
        disposables.add(myLibraryItemModel.selectedState.subscribe({ selected ->
            val image: ImageView = findViewById(R.id.thumbnail)
            val frame: FrameLayout = findViewById(R.id.thumbnail_frame)

            if (selectionFrameEnabled) {
                if (selected) {
                    frame.background = context.getDrawable(R.drawable.downloaded_publication_bg_selected)
                    // blendARGB with ratio 0.6 keeps 40% of grey_3 and takes 60% of white, so a
                    // channel of 0 becomes 153 and 255 stays 255. MULTIPLY with this light colour
                    // darkens the image only slightly.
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

        // A reachability change can make the publication's service available or disabled, so the
        // row is refreshed and the listen button is recomputed.
        disposables.add(myLibraryItemModel.reachabilityEvents.subscribe({
            notifyItemChanged(model)
            setupListenButton(
                    findViewById(R.id.item_listen),
                    myLibraryItemModel.publication)
        }, onError, onComplete, onSubscribe))
        // Sets the button now so it is correct before any reachability event arrives.
        setupListenButton(
                findViewById(R.id.item_listen),
                myLibraryItemModel.publication)
    }

    override fun recycle() {
        super.recycle()
        // clear, unlike dispose, leaves the composite usable for the next bind.
        disposables.clear()
    }

    /**
     * Acts only when the view is hosted by MainActivity, and under any other context the button is
     * left unchanged.
     */
    fun setupListenButton(button: ImageButton, newspaper: Publication) {
        if (context is MainActivity) {
            val activity = context as MainActivity
            val serviceName = newspaper.getServiceName()
            // A null or empty service name falls back to the current service, and otherwise the
            // name is looked up in the registry, which may return null.
            val service: Service? = if (serviceName.isNullOrEmpty()) {
                ServiceLocatorHelper.getCurrentService("ServiceLocator.getInstance()")
            } else {
                ServiceLocator.getInstance()
                        .serviceRegistry
                        .getService(serviceName)
            }
            // Listening needs an available service and a publication with radio support
            val hasService = service != null && !service.disabled && newspaper.isRadioSupported()

            // The click listener is attached in both cases, but a disabled button gets no clicks,
            // and the grey_15 filter shows it as unavailable.
            button.isEnabled = hasService
            button.setColorFilter(ContextCompat.getColor(context, if (hasService)
                R.color.white
            else
                R.color.grey_15))
            button.setOnClickListener(ListenClickListener(
                    activity, serviceName, this, newspaper, button))
            button.visibility = View.VISIBLE
        }
    }

    /**
     * Changing this does not restyle a thumbnail that is already selected until the next selection
     * value arrives.
     */
    var selectionFrameEnabled = false
    fun setUsingSelectionFrame(value: Boolean) {
        selectionFrameEnabled = value
        // 2 dp of padding lets the frame's background show as a border around the thumbnail, and 0
        // removes that border.
        val padding = if (value) { FilterFactory.dpToPx(2) } else { 0 }
        val frame: FrameLayout = findViewById(R.id.thumbnail_frame)
        frame.setPadding(padding, padding, padding, padding)
    }

    class ItemLongClickListener(val issue: MyLibraryItemModel)
        : View.OnLongClickListener {
        /**
         * Consumes the long press only when the model supplies a function, and returning false
         * leaves the event unhandled.
         */
        override fun onLongClick(view: View): Boolean {
            if (issue.longClickFunction != null) {
                issue.longClickFunction.invoke(view)
                return true
            }
            return false
        }
    }

    class ListenClickListener(val activity: MainActivity,
                              val serviceName: String?,
                              itemView: MyLibraryListItemView,
                              val newspaper: Publication,
                              button: ImageButton
    ): View.OnClickListener {
        override fun onClick(view: View) {
            // Opens the publication through the launcher with its title, cid, issue date formatted
            // by ISSUE_DATE_FORMAT and the service name, which may be null or empty.
            val launcher = ServiceLocatorHelper.getLauncher("ServiceLocator.getInstance()")
            launcher.open(
                    activity.router,
                    launcher.buildArgs(
                            newspaper.getTitle(),
                            newspaper.getCid(),
                            ItemModel.ISSUE_DATE_FORMAT.format(newspaper.getIssueDate()),
                            serviceName,
                            false), -1)
        }

    }
}
