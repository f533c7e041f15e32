/*
 * Holds a publication's cid and issue repository along with two separate disposable sets, so load
 * work can be cleared apart from the rest.
 */
package core.masthead.publication

import app.catalog.LatestIssuesRepository
import io.reactivex.disposables.CompositeDisposable

/**
 * The publication a hub is opened on: its cid, where its issues load from, and the work started
 * for it.
 */
class PublicationHelper(val cid: String, val issues: LatestIssuesRepository) {
    val loadDisposables = CompositeDisposable()
    val disposables = CompositeDisposable()
}
