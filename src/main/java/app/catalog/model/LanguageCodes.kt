/*
 * Replaces withdrawn language codes with current ones; any other code, such as "fr", comes back
 * unchanged.
 */
package app.catalog.model

object LanguageCodes {

    /** Java's Locale keeps the withdrawn ISO 639 codes; the backend expects the current ones. */
    private val current = mapOf("iw" to "he", "in" to "id", "ji" to "yi")

    @JvmStatic
    fun normalize(language: String): String = current[language] ?: language
}
