/*
 * Works on a BehaviorSubject, so a finished value it already holds is delivered at once. The
 * subscription goes into disposables, so clearing them cancels a callback that is still waiting.
 */
package com.evsanor.pressreader.android.extensions

import app.services.reachability.Resource
import common.resource.isFinished
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/** Calls the callback once, with the first loaded or failed state the subject holds. */
fun <T> BehaviorSubject<Resource<T>>.runOnLoadedOrError(disposables: CompositeDisposable, callback: (Resource<T>) -> Unit) {
    disposables.add(filter { it.isFinished() }.take(1).subscribe { callback(it) })
}
