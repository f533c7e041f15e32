/*
 * Passes a failed publish's error to the presenter's view, for use as an Rx error handler.
 */
package app.posting

import io.reactivex.functions.Consumer

/** Publishing failed: the editor is told why. */
class PostErrorConsumer(private val presenter: PostPresenterImpl) : Consumer<Throwable> {
    override fun accept(error: Throwable) = presenter.view.onPublishFailed(error)
}
