/*
 * Tests the state of a possibly null Resource by its subclass, and wraps a Single so it runs off
 * the main thread. The plain functions repeat the extensions for callers that hold the resource as
 * an argument.
 */
package common.resource

import app.services.reachability.Resource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// Predicates and accessors of Resource, for a resource that may be absent.

fun Resource<*>?.isLoading(): Boolean = this is Resource.Loading

fun Resource<*>?.isSuccess(): Boolean = this is Resource.Success

fun Resource<*>?.isError(): Boolean = this is Resource.Error

/** Success is the ready state. */
fun Resource<*>?.isReady(): Boolean = isSuccess()

fun Resource<*>?.isEmptyOrNull(): Boolean = this == null || this is Resource.EmptyResource

/**
 * Any state counts, Loading and Error included, as long as it holds non-null data.
 */
fun Resource<*>?.hasData(): Boolean = this?.data != null

/** Finished: loaded or failed. */
fun Resource<*>?.isFinished(): Boolean = isSuccess() || isError()

/** Nothing loaded yet, or failed: a load should start. */
fun Resource<*>?.shouldReload(): Boolean = isEmptyOrNull() || isError()

fun <T> Resource<T>?.dataOrNull(): T? = this?.data

/** Loading, keeping the data held so far. */
fun <T> Resource<T>?.toLoading(): Resource.Loading<T> = this?.toLoading() ?: Resource.Loading()

/**
 * The extension isSuccess compiles to a static isSuccess that takes the resource, so this function
 * needs another JVM name to avoid a clash; Java sees it as isSuccessOf.
 */
@JvmName("isSuccessOf")
fun isSuccess(resource: Resource<*>?): Boolean = resource.isSuccess()

@JvmName("isErrorOf")
fun isError(resource: Resource<*>?): Boolean = resource.isError()

fun hasError(resource: Resource<*>?): Boolean = resource.isError()

@JvmName("isFinishedOf")
fun isFinished(resource: Resource<*>?): Boolean = resource.isFinished()

fun <T> loadingOf(resource: Resource<T>?): Resource.Loading<T> = resource.toLoading()

/** Runs the request on the I/O scheduler and delivers its result on the main thread. */
fun <T> applySchedulers(single: Single<T>): Single<T> =
    single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
