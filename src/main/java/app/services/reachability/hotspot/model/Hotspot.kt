package app.services.reachability.hotspot.model

/** A place whose sponsor opens content. */
class Hotspot(@JvmField val id: String?, @JvmField val name: String?)

/** What a hotspot shows of itself. */
class HotspotInfo(@JvmField val name: String?)
