/*
 * Used as a completion action, it tells the presenter's view that the post went out.
 */
package app.posting

import io.reactivex.functions.Action

/** The post is published: the editor is told. */
class PostSuccessConsumer(private val presenter: PostPresenterImpl) : Action {
    override fun run() = presenter.view.onPublished()
}
