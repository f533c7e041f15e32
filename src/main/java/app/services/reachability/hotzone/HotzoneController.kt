package app.services.reachability.hotzone

/**
 * The hotzone (a place whose sponsor opens content) the device is in, if any.
 */
class HotzoneController {

    /** The sponsor list state: the hotspot and industry the listed items come from. */
    @JvmField
    val searchListItems = SearchListItems()

    class SearchListItems {
        @JvmField
        var hotspotId: String? = null

        @JvmField
        var industry: String? = null
    }
}
