/*
 * Shows a dialog listing the names of the services the service manager holds, and reports the
 * tapped service to the listener.
 */
package app.popup

import android.app.Activity
import android.app.AlertDialog
import app.di.graph.ServiceLocator
import com.evsanor.pressreader.android.core.Service
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.disposables.CompositeDisposable

/** Asks which of the user's services to go on with: a list of their names. */
class ServicePopup(private val activity: Activity) {

    /** Hears the service chosen. */
    interface Listener {
        fun onServiceSelected(service: Service)
    }

    @JvmField
    val disposables = CompositeDisposable()

    @JvmField
    var listener: Listener? = null

    fun show() {
        // Copied into a list so that the tapped index maps back to the same service the names were
        // built from.
        val services = ServiceLocator.getInstance().serviceManager.getServices().toList()
        // With no listener set, a tap only closes the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.authorization_select_service)
            .setItems(services.map { it.name }.toTypedArray()) { _, which -> listener?.onServiceSelected(services[which]) }
            .show()
    }
}
