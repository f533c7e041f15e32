/*
 * Shows the ready issues of the issue cache as a list. publications() reads them, and each becomes
 * a MyLibraryItemModel with a main-thread view of the services' reachability and toggleSelection
 * as its long-click function. The Adapter binds the models to row or thumbnail views, and a click
 * reaches open(), which hands the issue to the Launcher. The list is built once in onCreateView,
 * so an issue that becomes ready later shows only when the view is created again.
 */
package app.reader.android.main.ui.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.FilterFactory
import app.di.graph.ServiceLocator
import app.reader.android.main.data.Publication
import app.reader.android.main.ui.library.model.ItemModel
import app.reader.android.main.ui.library.model.MyLibraryItemModel
import app.reader.subscribe.BaseFragment
import app.util.ServiceLocatorHelper
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryListItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * My Library: the issues the app holds, as rows on a phone and as thumbnails on a tablet. A tap
 * opens an issue in the reader (as its Listen button does); a long press selects an issue or clears
 * its selection.
 */
class MyLibraryController(args: Bundle?) : BaseFragment(args) {

    constructor() : this(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.viewcontroller_my_library, container, false)
        // This one flag chooses both the layout manager and the adapter's view class: a
        // three-column grid of thumbnails on a tablet, a vertical list of rows otherwise.
        val thumbnails = FilterFactory.isTablet()
        val list = view.findViewById<RecyclerView>(R.id.my_library_list)
        list.layoutManager = if (thumbnails) GridLayoutManager(view.context, 3) else LinearLayoutManager(view.context)
        // reachabilityEvents() is called once per item, and each call gives its own main-thread
        // view of the same subject.
        list.adapter = Adapter(publications().map { MyLibraryItemModel(it, reachabilityEvents(), ::toggleSelection) }, thumbnails, ::open)
        return view
    }

    /** The issues the app holds, once nothing is pending for them. */
    private fun publications(): List<Publication> =
        ServiceLocator.getInstance().issueDownloader.issueCache.getIssues().filter { it.isReady }.map {
            Publication(it.issueInfo.name, it.issueInfo.cid, it.issueInfo.date, it.serviceName, it.isRadioSupported)
        }

    /** The services' reachability changes, on the main thread: the views set their texts on them. */
    private fun reachabilityEvents(): Observable<*> =
        ServiceLocator.getInstance().serviceReachability.servicesSubject.observeOn(AndroidSchedulers.mainThread())

    /** Opens the held issue in the reader, as its Listen button does. */
    private fun open(model: MyLibraryItemModel) {
        val publication = model.publication
        val launcher = ServiceLocatorHelper.getLauncher("ServiceLocator.getInstance()")
        // The date goes back to a yyyyMMdd string, which buildArgs parses again; preview is false
        // and -1 asks for no result.
        launcher.open(router, launcher.buildArgs(publication.title, publication.cid,
            ItemModel.ISSUE_DATE_FORMAT.format(publication.issueDate), publication.serviceName, false), -1)
    }

    private fun toggleSelection(view: View) {
        // The tag is set in onBindViewHolder, so the view must have been bound. The subject was
        // created with false, so it always has a value and each call flips it: false to true, then
        // back to false.
        val model = view.tag as MyLibraryItemModel
        model.selectedState.onNext(!model.selectedState.value!!)
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    private class Adapter(val items: List<MyLibraryItemModel>, val thumbnails: Boolean, val onClick: (MyLibraryItemModel) -> Unit) :
        RecyclerView.Adapter<Holder>() {

        override fun getItemCount() = items.size

        /**
         * There is only one view type: every holder gets a thumbnail view or a row view, by the
         * thumbnails flag fixed when the adapter was made.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(if (thumbnails) MyLibraryThumbnailView(parent.context, null) else MyLibraryListItemView(parent.context, null))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val view = holder.itemView
            // The tag is set on every bind, and the click listener reads it at click time. A
            // recycled view therefore reports the model bound now, not the one first bound to it.
            view.tag = items[position]
            view.setOnClickListener { onClick(it.tag as MyLibraryItemModel) }
            (view as? ThumbnailView)?.bind(items[position])
            (view as? PublicationListItemView)?.bind(items[position])
        }

        /**
         * Releases whichever view class was bound, matching the casts in onBindViewHolder.
         */
        override fun onViewRecycled(holder: Holder) {
            (holder.itemView as? ThumbnailView)?.recycle()
            (holder.itemView as? PublicationListItemView)?.recycle()
        }
    }
}
