/*
 * Gives subclasses one CompositeDisposable for their subscriptions, which is cleared when the view
 * model is cleared.
 */
package app.base.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * A view model whose subscriptions end with it.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val baseDisposables = CompositeDisposable()

    public override fun onCleared() {
        // clear, unlike dispose, keeps the container usable for later adds.
        baseDisposables.clear()
    }
}
