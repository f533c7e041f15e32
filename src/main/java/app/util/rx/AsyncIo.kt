package app.util.rx

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** The single, run on the io scheduler. */
fun <T> asyncIo(single: Single<T>): Single<T> = single.subscribeOn(Schedulers.io())
