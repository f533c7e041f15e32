/*
 * Holds one instance of the app's shared objects behind static accessors: init builds it from a
 * context, getInstance returns it, and getComponent reaches its DI graph. The constructor creates
 * most objects eagerly in declaration order, many of them from the component and the service store
 * it provides; a few are created on first use. Many properties are aliases of one object under
 * other names, so reading any of them gives the same store, settings or repository.
 */
package app.di.graph

import android.content.Context
import app.activation.ActivationFactory
import app.analytics.tracking.ActivityHelper
import app.core.library.MyLibraryCatalog
import app.search.SearchSession
import app.analytics.tracking.AnalyticsEvents
import app.analytics.tracking.AnalyticsTrackerFactory
import app.analytics.tracking.CompositeAnalyticsEvents
import app.analytics.tracking.SetFactory
import app.auth.AuthManager
import app.core.session.AppToken
import app.help.HelpRouter
import app.services.reachability.EntitlementManager
import app.services.reachability.IssueDownloader
import app.services.reachability.ServiceReachability
import app.catalog.model.Catalog
import app.data.model.repository.TitleRepository
import app.services.reachability.issues.IssueCache
import app.services.reachability.ServiceStore
import app.services.reachability.checks.data.DataModule
import app.services.reachability.links.RichMediaLinkExtender
import app.services.reachability.collections.CollectionsRepository
import app.services.reachability.hotzone.HotzoneController
import app.settings.AppConfig
import app.settings.AppSettings
import app.system.Clock
import app.ui.dialogs.AlertFactory
import com.app.android.core.main.NavigationController
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.configuration.GeneralInfo
import com.evsanor.pressreader.android.core.database.DatabaseHelper
import com.evsanor.pressreader.android.oem.viewcontroller.kym.KymWebLinkExtender
import com.freerange360.mpp.ThisIsLondon.R
import com.google.gson.JsonObject
import javax.inject.Provider

/**
 * The app's shared objects, built once from the Application context before App.onCreate runs.
 */
class ServiceLocator private constructor(context: Context) {

    companion object {
        /**
         * Unset until init runs. A second init replaces it with a new locator holding new objects.
         */
        private var instance: ServiceLocator? = null

        @JvmStatic
        fun init(context: Context) {
            // The application context is kept so the long-lived objects built here never hold an
            // activity. The given context is used only when it has no application context.
            instance = ServiceLocator(context.applicationContext ?: context)
            com.evsanor.pressreader.android.common.utils.FilterFactory.init(context)
        }

        @JvmStatic
        fun getInstance(): ServiceLocator = instance!!

        /** The DI graph of the app, through which the app's shared objects are built. */
        @JvmStatic
        fun getComponent(): AppComponent = getInstance().component
    }

    val context: Context = context

    @JvmField
    val component = AppComponent(NetworkModule(context), DataModule(), StorageModule(Clock()), AppModule(), AdapterModule())

    /**
     * Read from the component once; appConfiguration and getConfiguration return this same object.
     */
    val appConfig: AppConfig = component.appConfig()

    val appConfiguration: AppConfig
        get() = appConfig

    fun getConfiguration(): AppConfig = appConfig

    val hotzoneController = HotzoneController()

    /** The analytics manager: the set of trackers, starting with the log of AnalyticsTracker. */
    val analyticsManager = SetFactory(Provider {
        // The hotzone controller reaches the tracker through a Provider and is declared above, so
        // it is already set whenever that Provider is read.
        setOf(AnalyticsTrackerFactory(Provider { hotzoneController }).get() as AnalyticsEvents)
    }).get() as CompositeAnalyticsEvents

    val activityHelper = ActivityHelper(analyticsManager)

    val activityTracker: ActivityHelper
        get() = activityHelper

    @JvmField
    val analyticsTracker: ActivityHelper = activityHelper

    /** The collections of profiles, as last loaded. */
    val collectionsRepository = CollectionsRepository()

    /**
     * The one ServiceStore instance. The aliases below, activeService, activationFactory,
     * appToken, the link extender and user all share it.
     */
    val serviceManager: ServiceStore = component.serviceStore()

    /** Created on first use, once the locator is set: its first check starts at once. */
    val serviceReachability: ServiceReachability by lazy { component.serviceReachabilityProvider.get() }

    /**
     * Fetched from the component's provider at each access; whether every access gets one shared
     * object depends on that provider.
     */
    val userSettings: AppSettings
        get() = component.pageStoreProvider.get()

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

    /**
     * Read at each access, so it follows the store's current service and is null when there is
     * none.
     */
    val activeService: Service?
        get() = serviceManager.getCurrentService()

    val generalInfo = GeneralInfo(context)

    @JvmField
    val databaseHelper = DatabaseHelper(context)

    val deviceInfo: JsonObject?
        get() = app.network.web.client.ClientInfo.device

    val navigationController = NavigationController()

    /** The reader's settings, under the name the search reads them by. */
    val settings: AppSettings
        get() = userSettings

    val searchSession = SearchSession()


    val myLibraryCatalog = MyLibraryCatalog()

    /**
     * Kept private, so other code reaches it through authManager().
     */
    private val authManager = AuthManager()

    fun authManager(): AuthManager = authManager

    val activationFactory = ActivationFactory(serviceManager)

    val helpRouter = HelpRouter()

    /**
     * Declared before richMediaLinkExtender, which takes it in its constructor; in the other order
     * that constructor would receive null.
     */
    val appToken = AppToken(serviceManager)

    /** Adds the device and session parameters to the rich-media links of issues. */
    val richMediaLinkExtender: RichMediaLinkExtender = KymWebLinkExtender(context, appToken, serviceManager)

    val alertFactory = AlertFactory()

    /** How this app names itself to the services it activates on. */
    @JvmField
    val config = Config(context.getString(R.string.app_name))

    class Config(@JvmField val clientName: String)

    /** The titles of the services' catalogs. */
    val titleRepository = TitleRepository()

    /** The titles of the catalogs, as the reader looks them up. */
    val newspaperCatalog: TitleRepository
        get() = titleRepository

    /** The bundles and bundle products of the current service (created on first use). */
    val pulseBundles by lazy { app.catalog.bundles.loader.BundleLoader(context) }

    /** The store purchases of an activity. */
    fun getPaymentHelper(activity: app.BaseActivity) = app.payment.PaymentHelper(activity)

    /** The catalog of each service, by service id (see CatalogManager). */
    val catalogs = HashMap<Long, Catalog>()

    /** The user's entitlement on each service. */
    @JvmField
    val entitlementManager = EntitlementManager(context)

    /** The ids issue requests send for services that ask for them. */
    @JvmField
    val deviceIds = DeviceIds(context)

    /** Asks the backend for issues and keeps them in its issue cache. */
    val issueDownloader by lazy { IssueDownloader(IssueCache(), titleRepository, appConfig.featureFlags) }

    /**
     * The device's ids: the advertising id (generated once and kept, as there is no advertising
     * service here) and the vendor id (the platform's id of this app on this device).
     */
    class DeviceIds(context: Context) {
        /**
         * The first read on a device stores a random UUID under advertising_id, and later locators
         * read it back, so it stays fixed until the app's data is cleared. apply writes in the
         * background, so the value may not yet be on disk when this returns.
         */
        @JvmField
        val advertisingId: String = context.getSharedPreferences("DeviceIds", Context.MODE_PRIVATE).let { prefs ->
            prefs.getString("advertising_id", null)
                ?: java.util.UUID.randomUUID().toString().also { prefs.edit().putString("advertising_id", it).apply() }
        }

        /**
         * ANDROID_ID from the platform's secure settings. It is nullable because getString returns
         * null when the setting is missing.
         */
        @JvmField
        val vendorId: String? = android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID)
    }

    /** The state of the user on this device: a user with a registered account on a service. */
    val user = User(serviceManager)

    class User(private val store: ServiceStore) {
        // Recomputed at each read: true when any service in the store reports a registered
        // account, and false when the store has no services.
        val isPressReaderUser: Boolean
            get() = store.getServices().any { it.isRegistered() }
    }
}
