/*
 * Wraps the Resource extension functions as static methods so Java code can test the state of a
 * possibly null resource, read its data and merge two resources into one. The error helpers look
 * only at Resource.Error instances, checking the first resource before the second. combine builds
 * on these helpers to pick the merged state while carrying both data values.
 */
package app.client.android.core.util.helpers

import app.services.reachability.Resource
import common.resource.dataOrNull
import common.resource.isEmptyOrNull
import common.resource.isError
import common.resource.isLoading
import common.resource.isSuccess
import common.resource.shouldReload

/** Resource predicates and accessors for Java callers. */
object FilterFactory {
    @JvmStatic
    fun needsReload(resource: Resource<*>?): Boolean = resource.shouldReload()

    @JvmStatic
    fun isLoading(resource: Resource<*>?): Boolean = resource.isLoading()

    @JvmStatic
    fun isError(resource: Resource<*>?): Boolean = resource.isError()

    @JvmStatic
    fun isLoaded(resource: Resource<*>?): Boolean = resource.isSuccess()

    /** Nothing loaded yet (or no resource at all). */
    @JvmStatic
    fun isIdle(resource: Resource<*>?): Boolean = resource.isEmptyOrNull()

    @JvmStatic
    fun <T> dataOf(resource: Resource<T>?): T? = resource.dataOrNull()

    /** The message of the first failed resource, or "" when none failed. */
    @JvmStatic
    fun errorMessageOf(first: Resource<*>?, second: Resource<*>?): String =
        ((first as? Resource.Error) ?: (second as? Resource.Error))?.message ?: ""

    /** Whether the failure can be retried: every failed resource among the two is recoverable. */
    @JvmStatic
    fun errorDetailsOf(first: Resource<*>?, second: Resource<*>?): Boolean =
        listOfNotNull(first as? Resource.Error, second as? Resource.Error).all { it.recoverable }

    /**
     * Joins two resources into one whose data is the pair of their data. A failure wins over
     * loading, loading over success; the result is a success only when both are.
     */
    @JvmStatic
    fun <A, B> combine(first: Resource<A>?, second: Resource<B>?): Resource<Pair<A?, B?>> {
        // Data is kept from both inputs in every state, so a screen can still show what did load.
        // A null resource puts null on its side of the pair.
        val data = Pair(first?.data, second?.data)
        return when {
            // Errors are tested before loading. Example: a Loading first and a recoverable Error
            // with message "offline" second give an Error with "offline", true and both data
            // values.
            isError(first) || isError(second) ->
                Resource.Error(errorMessageOf(first, second), errorDetailsOf(first, second), data)
            isLoading(first) || isLoading(second) -> Resource.Loading(data)
            // Success needs both sides. Any mix not caught by the branches above ends in the else
            // branch and gives EmptyResource.
            isLoaded(first) && isLoaded(second) -> Resource.Success(data)
            else -> Resource.EmptyResource()
        }
    }
}
