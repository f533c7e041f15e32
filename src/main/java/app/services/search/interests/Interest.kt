/*
 * Two interests are equal when their values match, whatever their names or pictures. hashCode uses
 * value alone, so it agrees with equals.
 */
package app.services.search.interests

/** A topic the reader can follow: its value (what the feed filters on), its name and its picture. */
class Interest(val value: String, val name: String, val imageUrl: String? = null) {

    override fun equals(other: Any?): Boolean = other is Interest && other.value == value

    override fun hashCode(): Int = value.hashCode()
}
