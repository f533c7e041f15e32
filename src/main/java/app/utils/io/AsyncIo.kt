package app.utils.io

object AsyncIo {

    /** The number in text, or the default when text is not a plain integer. */
    @JvmStatic
    fun parseIntOrDefault(text: String?, default: Int): Int = text?.trim()?.toIntOrNull() ?: default
}
