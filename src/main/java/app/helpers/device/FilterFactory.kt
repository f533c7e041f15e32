package app.helpers.device

/** Device checks of the purchase screens. */
object FilterFactory {

    /** Screens over others are shown as floating dialogs: on tablets. */
    @JvmStatic
    fun isDialogMode(): Boolean = app.common.util.FilterFactory.isTablet()
}
