package app.data.model

/** A place titles of the catalog come from. */
class Location(@JvmField val name: String?)
