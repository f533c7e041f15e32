/*
 * Builds the home screen's view, keeps a HubController at the root of a child router, and ties the
 * screen's LiveData and event-bus sources to the hub's refresh. The hub has to be in place before
 * the observers in onCreateView, since the error observer reaches it through hub!!. Bus
 * subscriptions live from onAttach to onDetach in one CompositeDisposable that also holds a
 * running retry. The HomeListener methods hand out this screen's own LiveData or ones mapped from
 * the hub's view model, and navigation goes through the NavigationController.
 */
package app.home.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import app.analytics.tracking.AnalyticsEvents
import app.catalog.hub.HubController
import app.di.graph.ServiceLocator
import app.events.EventBus
import app.events.FavoritesUpdatedEvent
import app.events.SubscriptionChangedEvent
import app.home.personalization.model.FilterModel
import app.home.personalization.model.PersonalizationState
import app.reader.subscribe.BaseFragment
import app.services.events.CatalogUpdatedEvent
import app.services.events.OnboardingEvent
import app.services.events.ProfileChangedEvent
import app.services.events.PublicationsChangedEvent
import app.services.reachability.Resource
import app.services.reachability.events.AccountEvent
import app.services.reachability.events.CatalogRefreshEvent
import com.app.android.core.main.NavigationController
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.freerange360.mpp.ThisIsLondon.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

/**
 * The home screen: it holds the publications hub and starts it over on the events that change what
 * the hub lists. Above the hub: the onboarding banner, the catalog's loading flag, the error view
 * with its retry, and the ways to My Library and to search.
 */
class HomeFragment(args: Bundle?) : BaseFragment(args), HomeListener {

    constructor() : this(null)

    /**
     * Nothing in this class sets it; getOnboardingFlag and getPersonalizationState copy its value
     * at the time of each call.
     */
    @JvmField
    var onboardingShown = false

    /**
     * getBannerFlag hands out this same instance, so writes through it reach the banner observer
     * in onCreateView.
     */
    @JvmField
    val bannerVisible = MutableLiveData(false)

    @JvmField
    val analytics: AnalyticsEvents = ServiceLocator.getInstance().analyticsManager

    /**
     * Null until onCreateView runs, hence the safe calls.
     */
    @JvmField
    var errorView: View? = null

    /** The filter the user applied to the home screen, if any. */
    @JvmField
    var filter: FilterModel? = null

    /**
     * onDetach clears it, which cancels a retry still running; clear rather than dispose keeps it
     * usable for the next attach.
     */
    private val disposables = CompositeDisposable()

    /**
     * Needs an attached activity on first use, or activity!! throws; the provider keeps one
     * instance per this screen's store, so a re-created view finds the same loader.
     */
    private val serviceLoader: ServiceLoaderViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(activity!!.application)).get(ServiceLoaderViewModel::class.java)
    }

    private var hubRouter: Router? = null

    /** The hub this screen holds. */
    val hub: HubController?
        get() = hubRouter?.backstack?.firstOrNull()?.controller as? HubController

    /** The hub's titles, by filter. */
    val cache
        get() = hub!!.viewModel.latestIssuesCache.cache

    /** Where the hub's latest issues load from. */
    val loader
        get() = hub!!.viewModel.issuesLimiter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        val view = inflater.inflate(R.layout.viewcontroller_home, container, false)
        // The catalog update starts before the hub asks for the catalog, so its flag shows from the
        // start.
        if (savedViewState == null) {
            // A view restored from saved state skips this, so re-creating the view doesn't start
            // the catalog update again.
            serviceLoader.refresh()
        }
        val hubRouter = getChildRouter(view.findViewById<ChangeHandlerFrameLayout>(R.id.home_hub))
        // A restored child router already has its root back; setting it again would replace the
        // restored hub and its state.
        if (!hubRouter.hasRootController()) {
            hubRouter.setRoot(RouterTransaction.with(HubController()))
        }
        // Stored before the observers below, because the hub getter reads this field.
        this.hubRouter = hubRouter
        errorView = view.findViewById(R.id.home_error)
        view.findViewById<View>(R.id.home_retry).setOnClickListener { onRetry() }
        view.findViewById<View>(R.id.home_my_library).setOnClickListener {
            openScreen(R.id.home_my_library, ServiceLocator.getInstance().navigationController)
        }
        view.findViewById<View>(R.id.home_search).setOnClickListener {
            openScreen(R.id.home_search, ServiceLocator.getInstance().navigationController)
        }
        // Observers tied to the view's lifecycle stop with the view, so a new view registers fresh
        // ones instead of piling them up.
        val owner = getViewLifecycleOwner()
        bannerVisible.observe(owner) { view.findViewById<View>(R.id.home_banner).visibility = if (it) View.VISIBLE else View.GONE }
        serviceLoader.isLoading.observe(owner) { view.findViewById<View>(R.id.home_progress).visibility = if (it) View.VISIBLE else View.GONE }
        // A catalog that finished updating, or was refreshed, starts the hub over.
        serviceLoader.data.observe(owner) { if (it is ServiceLoader.Event.Reset) refresh() }
        hub!!.viewModel.hubLiveData.observe(owner) { errorView?.visibility = if (it is Resource.Error) View.VISIBLE else View.GONE }
        return view
    }

    /**
     * Each bus event is observed on the main thread, where the consumers call back into this
     * screen; events sent while detached are not heard.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        // the screen at the root: the app's title (a page shown before, such as sign-in, set its own), no back arrow
        activityAsBase?.let {
            it.title = it.getString(R.string.app_name)
            it.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
        disposables.add(EventBus.listen(FavoritesUpdatedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(RefreshOnFavoritesUpdatedConsumer<Any>(this)))
        disposables.add(EventBus.listen(PublicationsChangedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(RefreshOnPublicationsChangedConsumer<Any>(this)))
        disposables.add(EventBus.listen(CatalogRefreshEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(RefreshOnCatalogRefreshConsumer<Any>(this)))
        disposables.add(EventBus.listen(SubscriptionChangedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(RefreshOnSubscriptionChangedConsumer<Any>(this)))
        disposables.add(EventBus.listen(CatalogUpdatedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(RefreshOnCatalogUpdatedConsumer<Any>(this)))
        // Profile changes, onboarding and account events go to their own consumers rather than to
        // a plain refresh consumer.
        disposables.add(EventBus.listen(ProfileChangedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(RefreshFavoritesConsumer<Any>(this)))
        disposables.add(EventBus.listen(OnboardingEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(OnboardingBannerConsumer<Any>(this)))
        disposables.add(EventBus.listen(AccountEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(ShowErrorConsumer<Any>(this)))
    }

    override fun onDetach(view: View) {
        disposables.clear()
        super.onDetach(view)
    }

    /** Starts the hub over. */
    fun refresh() {
        // Before the view exists, or with no HubController at the root, this does nothing.
        hub?.viewModel?.refresh()
    }

    fun hasFilter(): Boolean = filter != null

    /**
     * Only data of exactly true counts as empty; without a hub the result is a new LiveData fixed
     * at false that never follows a hub created later.
     */
    override fun isEmptyVisible(): LiveData<Boolean> =
        hub?.viewModel?.emptyStateLiveData?.map { it.data == true } ?: MutableLiveData(false)

    /**
     * A new LiveData on each call, so later changes to onboardingShown never reach it.
     */
    override fun getOnboardingFlag(): MutableLiveData<Boolean> = MutableLiveData(onboardingShown)

    override fun getBannerFlag(): MutableLiveData<Boolean> = bannerVisible

    override fun getPersonalizationState(): PersonalizationState = PersonalizationState(filter, onboardingShown)

    override fun getLoadingLiveData(): LiveData<Boolean> = serviceLoader.isLoading

    override fun onPageChanged() {
        bannerVisible.value = false
    }

    override fun getSectionId(): String = SCREEN_NAME

    /** Opens the screen that the home screen's view of that id leads to. */
    override fun openScreen(viewId: Int, controller: NavigationController) {
        if (viewId == R.id.home_my_library) {
            controller.openMyLibrary(router)
        } else if (viewId == R.id.home_search) {
            controller.openSearch(router, false, false, null)
        }
    }

    override fun openScreenWithTitle(viewId: Int, title: String, controller: NavigationController) {
        openScreen(viewId, controller)
    }

    override fun onRefresh() {
        refresh()
    }

    /**
     * Null data or a null newspapers list gives null data; without a hub the result is an empty
     * LiveData that never emits.
     */
    override fun getHubItemsLiveData(): LiveData<Resource<List<HubItemView<*>>>> =
        hub?.viewModel?.hubLiveData?.map { resource ->
            resource.withData(resource.data?.newspapers?.map<HubItem.Newspaper, HubItemView<*>> { HubItemView.Publication(it) })
        } ?: MutableLiveData()

    override fun getScreenName(): String = SCREEN_NAME

    /**
     * Loads the active service's catalog again, waiting while a load of it is still running, then
     * starts the hub over.
     */
    override fun onRetry() {
        // With no current service the retry stops here and the error view stays as it is.
        val service = ServiceLocator.getInstance().serviceManager.getCurrentService() ?: return
        errorView?.visibility = View.GONE
        // Emitted items are ignored and the completion action runs on the main thread; an error
        // goes to Functions.ON_ERROR_MISSING and skips that action, and keeping it in disposables
        // lets a detach cancel the load.
        disposables.add(Observable.create(RefreshCatalogSubscribe<Any>(Refresh(this), service))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING, RefreshOnCompleteAction(this)))
    }

    /** The refresh of the catalog started from [fragment]. */
    class Refresh(@JvmField val fragment: HomeFragment)

    companion object {
        const val SCREEN_NAME = "home"
    }
}
