/*
 * Publishes the hotzone status through a BehaviorSubject seeded with the starting empty status, so
 * observeStatus listeners and events() subscribers get a value at once. events() turns every
 * status into a new HotzoneEvent that carries nothing of the status itself. requestHotzone answers
 * at once from the hotspot's own name, which is null when there is no hotspot, and makes no
 * request.
 */
package app.services.reachability.hotzone

import app.services.reachability.hotspot.model.Hotspot
import app.services.reachability.hotspot.model.HotspotInfo
import app.services.reachability.hotzone.status.HotzoneStatus
import com.evsanor.pressreader.android.core.Service
import com.reader.client.android.core.hotzone.model.HotzoneEvent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/**
 * The hotzone (a place whose sponsor opens content) the device is in, if any.
 */
class HotzoneController {

    /** The sponsor list state: the hotspot and industry the listed items come from. */
    @JvmField
    val searchListItems = SearchListItems()

    /** The hotzone status, none until the device is found in one. */
    @JvmField
    var lastHotzoneStatus = HotzoneStatus(null)

    /**
     * Seeded with lastHotzoneStatus as it was at construction; assigning that field later does not
     * emit.
     */
    private val statuses = BehaviorSubject.createDefault(lastHotzoneStatus)

    /** Hears the current status, then each change. */
    interface StatusListener : Consumer<Any>

    fun observeStatus(listener: StatusListener): Disposable = statuses.subscribe(listener)

    /** An event for the current status, then one for each change. */
    fun events(): Observable<HotzoneEvent> = statuses.map { HotzoneEvent() }

    /** What the hotspot of a status shows of itself. */
    fun requestHotzone(service: Service, hotspot: Hotspot?): Single<HotspotInfo> = Single.just(HotspotInfo(hotspot?.name))

    /**
     * Both fields stay null until a caller sets them.
     */
    class SearchListItems {
        @JvmField
        var hotspotId: String? = null

        @JvmField
        var industry: String? = null
    }
}
