/*
 * type names the part of the library that changed; Favorites is the only kind.
 */
package app.services.reachability.events

/** Something of the reader's library changed: its favourite titles. */
class LibraryEvent(@JvmField val type: Type) {
    enum class Type { Favorites }
}
