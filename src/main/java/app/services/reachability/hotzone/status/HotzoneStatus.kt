/*
 * Wraps an optional hotspot; every flag follows from whether one is present, and equality looks
 * only at the hotspot id.
 */
package app.services.reachability.hotzone.status

import app.services.reachability.hotspot.model.Hotspot

/**
 * The hotzone the device is in: the hotspot, or none.
 */
class HotzoneStatus(@JvmField val hotzone: Hotspot?) {

    /**
     * isVisible and enabled repeat this test; enabled is computed once, which holds because
     * hotzone cannot change.
     */
    fun isAvailable(): Boolean = hotzone != null

    /** The device is in the hotzone. */
    fun isVisible(): Boolean = isAvailable()

    /** The hotzone's content is open to the device (while it is in the hotzone). */
    @JvmField
    val enabled: Boolean = isAvailable()

    /**
     * Two statuses without a hotspot are equal, and so are two whose hotspots share an id even if
     * their names differ.
     */
    override fun equals(other: Any?): Boolean = other is HotzoneStatus && other.hotzone?.id == hotzone?.id

    /**
     * Uses the same id as equals; no hotspot, or a null id, hashes to 0.
     */
    override fun hashCode(): Int = hotzone?.id.hashCode()
}
