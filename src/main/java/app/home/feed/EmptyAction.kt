/*
 * A no-op RxJava Action for subscriptions whose completion needs no handling.
 */
package app.home.feed

import io.reactivex.functions.Action

object EmptyAction : Action {
    override fun run() {
        // do nothing
    }
}
