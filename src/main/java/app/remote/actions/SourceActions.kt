/*
 * Builds a POST to the service's profiles/follow endpoint with the article id and action as query
 * parameters, and sends it without reporting back.
 */
package app.remote.actions

import app.core.api.ApiRequest
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/** The reader's actions on an article's source, sent to the source's service. */
object SourceActions {
    /** Follows ("follow") or unfollows ("unfollow") the source of the article. */
    @JvmStatic
    fun create(source: Service, articleId: String, action: String) = ActionRequest(source, articleId, action)

    class ActionRequest(service: Service, articleId: String, action: String) : ApiRequest(service, "profiles/follow") {
        init {
            // An article id and follow give the query article=<id>&action=follow on the request's
            // URI builder.
            uriBuilder.appendQueryParameter("article", articleId).appendQueryParameter("action", action)
        }

        /** Sends it in the background. */
        fun send() {
            // Failures are swallowed by onErrorComplete, so the caller never learns whether the
            // action took.
            Completable.fromAction { send("POST", uriBuilder.build().toString(), null, null, null, 30000) }
                .subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
        }
    }
}
