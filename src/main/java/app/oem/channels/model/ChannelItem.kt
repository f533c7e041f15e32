/*
 * Wraps each list row as either a newspaper or a heading text and tags it with a type constant.
 * Equality and hashing compare the runtime class, the type and the wrapped item.
 */
package app.oem.channels.model

import app.catalog.model.Newspaper

sealed class ChannelItem<T>(val item: T, val type: Int) {
    class NewspaperChannelItem(newspaper: Newspaper) : ChannelItem<Newspaper>(newspaper, TYPE_NEWSPAPER) {
        /**
         * A newspaper row's value is its cid, while a heading row's value is its own text.
         */
        override fun getValue(): Any = item.cid
    }

    class HeaderChannelItem(text: String) : ChannelItem<String>(text, TYPE_HEADING) {
        override fun getValue(): Any = item
    }

    abstract fun getValue(): Any

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes keeps a heading row and a newspaper row unequal before the
        // type is even checked.
        if (javaClass != other?.javaClass) return false

        other as ChannelItem<*>

        if (type != other.type) return false
        if (item != other.item) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        // Mixes the type and the item with the 31 multiplier, so rows that are equal also hash the
        // same.
        result = 31 * result + (item?.hashCode() ?: 0)
        return result
    }

    companion object {
        const val TYPE_NEWSPAPER = 1
        const val TYPE_HEADING = 2
    }
}
