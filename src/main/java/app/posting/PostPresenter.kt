/*
 * Its single call replaces the draft and its target services in one step.
 */
package app.posting

import app.posting.editor.blocks.PostContent
import com.evsanor.pressreader.android.core.Service

/** Holds the post being written and the services it goes to. */
interface PostPresenter {
    fun updateContent(draft: PostContent, services: List<Service>)
}
