/*
 * Extends the feed view model with a secondary address and starts loading the client config as
 * soon as it is built.
 */
package app.home.feed

import android.app.Application
import android.os.Bundle
import app.services.reachability.logging.Logging
import com.bluelinelabs.conductor.Router
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * The view model of the feed screen: the feed of its title, with the title and secondary
 * addresses of the active service's client config.
 */
class MainViewModel(application: Application, args: Bundle, router: Router) : FeedViewModelImpl(application, args, router) {

    @JvmField
    var secondaryUrl: String? = null

    init {
        // Runs on the io scheduler from construction; a failure is only logged.
        disposables.add(Completable.fromAction(ViewModelConfigAction(this))
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logging.logger.error("MainViewModel", it) }))
    }
}
