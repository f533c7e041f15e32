/*
 * Each function forwards its argument unchanged to the function of the same name in
 * common.resource, so both packages always give the same answers.
 */
package app.util

import app.services.reachability.Resource
import io.reactivex.Single

/** The resource helpers, under the package the channels import them from. */
fun isSuccess(resource: Resource<*>?): Boolean = common.resource.isSuccess(resource)

fun hasError(resource: Resource<*>?): Boolean = common.resource.hasError(resource)

fun isFinished(resource: Resource<*>?): Boolean = common.resource.isFinished(resource)

fun <T> applySchedulers(single: Single<T>): Single<T> = common.resource.applySchedulers(single)
