/*
 * Decides at each call, from the device's screen size class, whether drop-downs animate.
 */
package app.common.filter

object FilterFactory {
    /** Drop-downs slide in on phones; tablets show them at once. */
    @JvmStatic
    fun useDropdownAnimation(): Boolean = !app.common.util.FilterFactory.isTablet()
}
