/*
 * Keeps the current draft, target services and terms in public fields readable from Java, along
 * with a shared disposable bag and a post service. updateContent swaps the draft and the services
 * together.
 */
package app.posting

import app.posting.editor.blocks.PostContent
import app.reader.articles.terms.TermsItem
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.CompositeDisposable

class PostPresenterImpl(@JvmField val view: PostView) : PostPresenter {
    /**
     * Starts as an empty draft, so it is not null before the first update.
     */
    @JvmField
    var post = PostContent(emptyList())

    @JvmField
    var services: List<Service> = emptyList()

    /** The terms the post is published under, once loaded. */
    @JvmField
    var terms: List<TermsItem> = emptyList()

    @JvmField
    val disposables = CompositeDisposable()

    @JvmField
    val postService = PostService()

    /**
     * Both values are replaced together, so the draft and its services always come from the same
     * call.
     */
    override fun updateContent(draft: PostContent, services: List<Service>) {
        post = draft
        this.services = services
    }
}
