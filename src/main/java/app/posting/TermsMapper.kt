/*
 * A mapping step that stores the loaded items in the presenter before formatting them, so items
 * A/x and B/y give "A\nx\n\nB\ny".
 */
package app.posting

import app.reader.articles.terms.TermsItem
import io.reactivex.functions.Function

/** Keeps the loaded terms in the presenter and gives their text, one item a paragraph. */
class TermsMapper(private val presenter: PostPresenterImpl) : Function<List<TermsItem>, String> {
    override fun apply(items: List<TermsItem>): String {
        presenter.terms = items
        return items.joinToString("\n\n") { "${it.title}\n${it.text}" }
    }
}
