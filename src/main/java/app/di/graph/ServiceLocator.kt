package app.di.graph

import android.content.Context
import app.analytics.tracking.ActivityHelper
import app.analytics.tracking.CompositeAnalyticsEvents
import app.services.reachability.ServiceStore
import app.services.reachability.hotzone.HotzoneController
import app.settings.AppConfig
import com.app.android.core.main.NavigationController
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.core.database.DatabaseHelper
import com.google.gson.JsonObject

/**
 * The app's shared objects, built once from the Application context before App.onCreate runs.
 */
class ServiceLocator private constructor(context: Context) {

    companion object {
        private var instance: ServiceLocator? = null

        @JvmStatic
        fun init(context: Context) {
            instance = ServiceLocator(context.applicationContext ?: context)
        }

        @JvmStatic
        fun getInstance(): ServiceLocator = instance!!
    }

    val context: Context = context

    val appConfig: AppConfig = AppConfig(context)

    val appConfiguration: AppConfig
        get() = appConfig

    fun getConfiguration(): AppConfig = appConfig

    val analyticsManager = CompositeAnalyticsEvents(emptySet())

    val activityHelper = ActivityHelper(analyticsManager)

    val activityTracker: ActivityHelper
        get() = activityHelper

    val hotzoneController = HotzoneController()

    val serviceManager = ServiceStore(context)

    /** The one service store, under the names the code reads it by. */
    val serviceStore: ServiceStore
        get() = serviceManager

    val account: ServiceStore
        get() = serviceManager

    val serviceRegistry: ServiceStore
        get() = serviceManager

    val registrationService: ServiceStore
        get() = serviceManager

    val serviceProvider: ServiceStore
        get() = serviceManager

    val activeService: Service?
        get() = serviceManager.getCurrentService()

    val generalInfo = GeneralInfo(context)

    @JvmField
    val databaseHelper = DatabaseHelper(context)

    val deviceInfo: JsonObject?
        get() = app.network.web.client.ClientInfo.device

    val navigationController = NavigationController()

    /** The state of the user on this device: a user with a registered account on a service. */
    val user = User(serviceManager)

    class User(private val store: ServiceStore) {
        val isPressReaderUser: Boolean
            get() = store.getServices().any { it.isRegistered() }
    }
}
