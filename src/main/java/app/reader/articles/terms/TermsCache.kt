/*
 * One cache for the whole process, read and written by TermsSource.
 */
package app.reader.articles.terms

/** The terms last loaded, and their acceptance type. */
object TermsCache {
    @JvmField
    var type: String? = null

    @JvmField
    var items: List<TermsItem> = emptyList()
}
