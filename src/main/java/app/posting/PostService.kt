/*
 * Turns a post's blocks, in the post's order, into a JSON array and sends {"blocks": [...]} to the
 * service's "posts" endpoint as the "post" query parameter of a POST. The blocks are read when
 * publish is called. The send waits for a subscriber and runs on the io scheduler. A block's null
 * text or image path goes into its object as a JSON null, and the Completable fails with whatever
 * ApiRequest.send throws.
 */
package app.posting

import app.core.api.ApiRequest
import app.posting.editor.blocks.PostContent
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/** Publishes posts on a service's backend. */
class PostService {

    /** Sends the post's blocks (type, style, text, image path) to the service, in the background. */
    fun publish(service: Service, post: PostContent): Completable {
        val blocks = JsonArray()
        for (block in post.blocks) {
            val item = JsonObject()
            item.addProperty("type", block.type)
            item.addProperty("style", block.styleName)
            item.addProperty("text", block.text)
            item.addProperty("image", block.imagePath)
            blocks.add(item)
        }
        val request = ApiRequest(service, "posts")
        request.uriBuilder.appendQueryParameter("post", JsonObject().apply { add("blocks", blocks) }.toString())
        return Completable.fromAction { ApiRequest.send("POST", request.uriBuilder.build().toString(), null, null, null, 30000) }
            .subscribeOn(Schedulers.io())
    }
}
