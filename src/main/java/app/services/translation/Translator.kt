/*
 * Only nests PostTranslation, which keeps one language string and nothing more.
 */
package app.services.translation

class Translator {
    /** A translation of the articles into a language. */
    class PostTranslation(val language: String)
}
