/*
 * The three values every list row exposes to adapters and lists.
 */
package app.reader.articles.model

/** A row of an article list: its kind (id, also its view type), its own stable id and its text. */
interface ItemIdProvider {
    val id: Int
    val itemId: Long
    val text: String?
}
