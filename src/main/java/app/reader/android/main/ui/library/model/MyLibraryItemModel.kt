/*
 * Wraps a Publication for My Library and passes its title and date to ItemModel. selectedState
 * starts false and holds the current selection, which MyLibraryController's toggleSelection flips.
 * The reachability stream and the long-click function are kept as the controller passed them.
 */
package app.reader.android.main.ui.library.model

import android.view.View
import app.reader.android.main.data.Publication
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * An issue of My Library: its publication, whether it is selected, the reachability changes of the
 * services (its Listen button depends on them), and what a long press on it does.
 */
class MyLibraryItemModel(
    val publication: Publication,
    val reachabilityEvents: Observable<*>,
    val longClickFunction: ((View) -> Unit)?
) : ItemModel(publication.title, publication.issueDate) {

    val selectedState: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
}
