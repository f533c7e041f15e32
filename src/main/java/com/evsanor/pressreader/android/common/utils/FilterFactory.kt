/*
 * Keeps one process-wide online flag in a BehaviorSubject. init stores the application context,
 * seeds the flag from the active network and registers a callback whose network events re-read it
 * through isOnline. Subscribers hear only changes made after they subscribe. The object also
 * forwards the tablet check and stores the device description in ClientInfo.
 */
package com.evsanor.pressreader.android.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import app.di.graph.ServiceLocator
import app.network.web.client.ClientInfo
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/**
 * Connectivity of the device, and the device metrics the requests send.
 */
object FilterFactory {

    /**
     * Starts as true, so a read or subscription before init treats the device as online.
     */
    private val connectivity = BehaviorSubject.createDefault(true)

    private var context: Context? = null

    /** Starts following the system's connectivity for the app: each network gained or lost re-reads it. */
    @JvmStatic
    fun init(context: Context) {
        // The application context is kept because this object lives as long as the process, and
        // holding an activity would keep that activity alive.
        this.context = context.applicationContext ?: context
        connectivity.onNext(readOnline())
        (this.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
            ?.registerNetworkCallback(NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) { isOnline() }
                override fun onLost(network: Network) { isOnline() }
            })
    }

    private fun readOnline(): Boolean {
        // No context, as before init, or no ConnectivityManager counts as online; no active
        // network counts as offline.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return true
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Emits only a changed value. If the device stays online, nothing is emitted; a drop to
     * offline emits false once, which reaches subscribers through subscribeToConnectivity.
     */
    @JvmStatic
    fun isOnline(): Boolean = readOnline().also { if (it != connectivity.value) connectivity.onNext(it) }

    /** Called with each change of connectivity: true when the device is back online. */
    @JvmStatic
    fun subscribeToConnectivity(consumer: Consumer<Boolean>): Disposable =
        connectivity.distinctUntilChanged().skip(1).subscribe(consumer)

    /** Called with the store's services each time they change. */
    @JvmStatic
    fun subscribeToServices(consumer: Consumer<List<Service>>): Disposable =
        ServiceLocator.getInstance().serviceManager.changes.skip(1).subscribe(consumer)

    @JvmStatic
    fun isTablet(): Boolean = app.common.util.FilterFactory.isTablet()

    /** The device description the requests send, rebuilt after a configuration change. */
    @JvmStatic
    fun applyDeviceInfo(deviceInfo: JsonObject?) {
        ClientInfo.device = deviceInfo
    }
}
