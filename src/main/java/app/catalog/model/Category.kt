/*
 * Holds a catalog category whose short and full names both start out equal to its name, plus an
 * optional parent link, a depth and a sort order. Equality and hashing use the id, name, parent,
 * depth, short name and full name, so two categories match only when their parent chains match as
 * well.
 */
package app.catalog.model

class Category(categoryId: String?, name: String) : CatalogItem() {
    var categoryId: String? = null
    var name: String
    var parent: Category? = null
    var depth = 0
    var shortName: String
    var fullName: String
    var sortOrder = 0

    override fun toString(): String {
        return "Category(id=$categoryId, name=$name)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != Category::class.java) return false
        other as Category
        if (categoryId != other.categoryId) return false
        if (name != other.name) return false
        // Comparing parents calls equals on each ancestor in turn, so the whole chain up to the
        // root is compared.
        if (parent != other.parent) return false
        if (depth != other.depth) return false
        if (shortName != other.shortName) return false
        return fullName == other.fullName
    }

    override fun hashCode(): Int {
        var result = categoryId?.hashCode() ?: 0
        result = 31 * result + name.hashCode()
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + depth
        result = 31 * result + shortName.hashCode()
        result = 31 * result + fullName.hashCode()
        return result
    }

    init {
        this.categoryId = categoryId
        this.name = name
        shortName = name
        fullName = name
    }
}
