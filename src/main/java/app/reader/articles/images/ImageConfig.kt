package app.reader.articles.images

/** Where images are loaded from: their paths are taken relative to baseUrl. */
class ImageConfig(@JvmField val baseUrl: String)
