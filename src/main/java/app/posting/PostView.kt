/*
 * Two callbacks: one for a published post, and one carrying the error of a failed publish.
 */
package app.posting

/** The post editor, as its presenter tells it how publishing ended. */
interface PostView {
    fun onPublished()

    fun onPublishFailed(error: Throwable)
}
