/*
 * Builds the app's object graph. The constructor wires each binding into a provider field, in
 * dependency order, from the modules passed in. Most bindings are wrapped with
 * DoubleCheck.provider, so each yields one instance per component, made on the first get(). A few
 * are kept as bare factories, which run again on every get(). Later factories are built with the
 * current values of earlier fields or locals, so those fields must be assigned before they are
 * passed on. The accessor methods at the end return either the value of a cached provider or a
 * plain helper object created with the component.
 */
package app.di.graph;

import android.content.Context;

import app.analytics.tracking.EventTracker;
import app.analytics.tracking.EventTrackerFactory;
import app.analytics.tracking.Tracker;
import app.analytics.tracking.TrackingDispatcher;
import app.analytics.tracking.TrackingDispatcherFactory;
import app.analytics.tracking.handlers.TrackingHandler;
import app.analytics.tracking.handlers.TrackingHandlerFactory;
import app.analytics.tracking.scheduling.TrackingScheduler;
import app.analytics.tracking.scheduling.TrackingSchedulerFactory;
import app.catalog.model.CatalogIndex;
import app.catalog.model.CatalogIndexFactory;
import app.catalog.model.CatalogStorage;
import app.catalog.model.CatalogStorageFactory;
import app.catalog.model.sources.CachedSource;
import app.catalog.model.sources.CachedSourceFactory;
import app.catalog.model.sources.CatalogSource;
import app.catalog.model.sources.CatalogSourceFactory;
import app.catalog.model.sources.LocalSource;
import app.catalog.model.sources.LocalSourceFactory;
import app.catalog.model.sources.RemoteSource;
import app.catalog.model.sources.RemoteSourceFactory;
import app.services.reachability.logging.Logger;
import app.logging.LoggerFactory;
import app.navigation.NavigationHelper;
import app.navigation.ReaderRouter;
import app.network.NetworkClient;
import app.presentation.Presenter;
import app.presentation.PresenterFactory;
import app.reader.articles.feed.AdapterContext;
import app.reader.articles.session.ReaderHttpClient;
import app.reader.articles.session.ReaderHttpClientFactory;
import app.reader.articles.session.ReaderRepository;
import app.reader.articles.session.ReaderRepositoryFactory;
import app.reader.articles.session.ReaderSession;
import app.reader.articles.session.ReaderSessionFactory;
import app.reader.articles.session.ReaderSettings;
import app.reader.articles.session.ReaderSettingsFactory;
import app.reader.articles.session.ReaderUser;
import app.reader.articles.session.ReaderUserFactory;
import app.reader.articles.widgets.SettingsWidget;
import app.reader.articles.widgets.SettingsWidgetFactory;
import app.services.reachability.CacheFactory;
import app.services.reachability.CacheManager;
import app.services.reachability.ReachabilityClock;
import app.services.reachability.ReachabilityClockFactory;
import app.services.reachability.ReachabilityNotifier;
import app.services.reachability.ReachabilityNotifierFactory;
import app.services.reachability.ServiceReachability;
import app.services.reachability.ServiceReachabilityFactory;
import app.services.reachability.ServiceStore;
import app.services.reachability.ServiceStoreFactory;
import app.services.reachability.backup.BackupManager;
import app.services.reachability.backup.BackupScheduler;
import app.services.reachability.backup.BackupSchedulerFactory;
import app.services.reachability.checks.CheckRunner;
import app.services.reachability.checks.CheckScheduler;
import app.services.reachability.checks.CheckSchedulerFactory;
import app.services.reachability.checks.ReachabilityCheckerFactory;
import app.services.reachability.checks.data.CheckRunnerFactory;
import app.services.reachability.checks.data.DataModule;
import app.services.reachability.checks.limits.RequestLimit;
import app.services.reachability.checks.limits.RequestLimitFactory;
import app.services.reachability.checks.limits.RetryLimit;
import app.services.reachability.checks.limits.RetryLimitFactory;
import app.services.reachability.checks.limits.SizeLimit;
import app.services.reachability.checks.limits.SizeLimitFactory;
import app.services.reachability.checks.limits.TimeLimit;
import app.services.reachability.checks.limits.TimeLimitFactory;
import app.services.reachability.checks.plans.CheckPlan;
import app.services.reachability.checks.plans.CheckPlanFactory;
import app.services.reachability.checks.plans.CheckPolicy;
import app.services.reachability.checks.plans.CheckPolicyFactory;
import app.services.reachability.checks.rules.RuleRepository;
import app.services.reachability.checks.rules.RuleRepositoryFactory;
import app.services.reachability.checks.rules.RuleStore;
import app.services.reachability.checks.rules.RuleStoreFactory;
import app.services.reachability.checks.rules.filters.FileSystemSizer;
import app.services.reachability.checks.rules.filters.FileSystemSizerFactory;
import app.services.reachability.checks.rules.filters.FilterSet;
import app.services.reachability.checks.rules.filters.FilterSetFactory;
import app.services.reachability.content.ContentLoader;
import app.services.reachability.content.ContentLoaderFactory;
import app.services.reachability.monitor.Monitor;
import app.services.reachability.monitor.MonitorFactory;
import app.services.reachability.monitor.options.MonitorOptions;
import app.services.reachability.queue.Queue;
import app.services.reachability.queue.QueueStore;
import app.services.reachability.queue.QueueStoreFactory;
import app.services.reachability.requests.ReachabilityChecker;
import app.services.reachability.status.StatusTracker;
import app.services.reachability.status.StatusTrackerFactory;
import app.services.reachability.updates.UpdateManager;
import app.services.reachability.updates.UpdateManagerFactory;
import app.settings.AppConfig;
import app.settings.AppConfigFactory;
import app.settings.AppSettings;
import app.settings.AppSettingsFactory;
import app.settings.FeatureSwitches;
import app.settings.ReaderConfig;
import app.settings.ReaderConfigFactory;
import app.settings.SettingsCache;
import app.settings.SettingsCacheFactory;
import app.settings.SettingsMigrator;
import app.settings.SettingsMigratorFactory;
import app.storage.config.StorageConfig;
import app.storage.database.Database;
import app.system.Clock;
import app.ui.dialogs.Dialogs;

import dagger.internal.DoubleCheck;
import dagger.internal.SetFactory;

import java.util.Set;

import javax.inject.Provider;

/**
 * Every binding is a public field. The constructor fills them, and the small accessor methods
 * below only read them.
 */
public final class AppComponent implements Component {
    /**
     * The modules handed in at construction. networkModule feeds most of the locally defined
     * factories, storageModule backs the clock binding and dataModule backs the check runner.
     */
    public final AppModule appModule;
    public final NetworkModule networkModule;
    public final StorageModule storageModule;
    public final DataModule dataModule;
    /**
     * Filled once in the constructor by calling the context factory directly, so it holds the
     * Context produced at construction time.
     */
    public Context appContext;
    public Provider<Context> contextProvider;
    public Provider<AdapterContext> appCtxProvider;
    public Provider<ReaderSession> sessionProvider;
    public Provider<ReaderUser> userProvider;
    public Provider<AdapterContext> secondaryAdapterContextProvider;
    /**
     * Holds the cached AppConfig. appConfig() reads it, and many factories below receive it, so
     * they all share one AppConfig per component.
     */
    public Provider<AppConfig> sdkProvider;
    public Provider<Clock> sysClockProvider;
    public Provider<ReaderConfig> readerConfigProvider;
    /**
     * Holds the cached AppSettings binding, not AppConfig; appConfig() reads sdkProvider instead.
     */
    public Provider<AppSettings> appConfigProvider;
    /** The settings store; the same binding as appConfigProvider. */
    public Provider<AppSettings> pageStoreProvider;
    /**
     * The cached CacheManager, passed to the ServiceStore, NetworkClient and cache-related
     * factories below.
     */
    public Provider<CacheManager> newsResultsProvider;
    public Provider<FileSystemSizer> fileSystemSizerProvider;
    /**
     * The cached ServiceStore. serviceStore() reads it, and it is passed to many factories below.
     */
    public Provider<ServiceStore> newsResultsProvider5;
    public Provider<ReaderRepository> readerRepositoryProvider;
    public Provider<ReaderHttpClient> httpClientProvider;
    public Provider<ReaderSettings> settingsProvider;
    /**
     * The cached StatusTracker, which PresenterFactory receives.
     */
    public Provider<StatusTracker> settingsProvider7;
    public Provider<ContentLoader> contentLoaderProvider;
    public Provider<ReachabilityClock> reachabilityClockProvider;
    public Provider<LocalSource> localSourceProvider;
    public Provider<RemoteSource> remoteSourceProvider;
    public Provider<CatalogStorage> catalogStorageProvider;
    public Provider<CatalogIndex> catalogIndexProvider;
    public Provider<CatalogSource> catalogSourceProvider;
    public Provider<CachedSource> cachedSourceProvider;
    public Provider<NetworkClient> networkClientProvider;
    public Provider<ReachabilityChecker> reachabilityCheckerProvider;
    public Provider<ServiceReachability> serviceReachabilityProvider;
    public Provider<SettingsCache> settingsCacheProvider;
    public Provider<UpdateManager> updateManagerProvider;
    public Provider<EventTracker> eventTrackerProvider;
    /**
     * trackerSetProvider is the raw set contribution from TrackerSetFactory. allTrackersProvider
     * is the SetFactory that collects it, and that SetFactory is what TrackingDispatcherFactory
     * gets.
     */
    public Provider<Set<Tracker>> trackerSetProvider;
    public Provider<Set<Tracker>> allTrackersProvider;
    public Provider<TrackingDispatcher> trackingDispatcherProvider;
    public Provider<QueueStore> queueStoreProvider;
    public Provider<Queue> queueProvider;
    public Provider<TrackingHandler> trackingHandlerProvider;
    public Provider<CheckScheduler> checkSchedulerProvider;
    public Provider<TrackingScheduler> trackingSchedulerProvider;
    public Provider<ReachabilityNotifier> reachabilityNotifierProvider;
    public Provider<Logger> loggerProvider;
    public Provider<SettingsWidget> settingsWidgetProvider;
    public Provider<MonitorOptions> monitorOptionsProvider;
    public Provider<Monitor> monitorProvider;
    public Provider<StorageConfig> storageConfigProvider;
    public Provider<Database> databaseProvider;
    public Provider<RuleRepository> ruleRepositoryProvider;
    public Provider<FilterSet> filterSetProvider;
    public Provider<RequestLimit> requestLimitProvider;
    public Provider<RetryLimit> retryLimitProvider;
    public Provider<TimeLimit> timeLimitProvider;
    public Provider<CheckPlan> checkPlanProvider;
    public Provider<BackupManager> backupManagerProvider;
    public Provider<BackupScheduler> backupSchedulerProvider;
    public Provider<SettingsMigrator> settingsMigratorProvider;
    public Provider<Presenter> presenterProvider;
    public Provider<RuleStore> ruleStoreProvider;
    public Provider<CheckRunner> checkRunnerProvider;
    public Provider<SizeLimit> sizeLimitProvider;
    public Provider<CheckPolicy> checkPolicyProvider;
    /** The reader's helpers: screens opened from a view, dialogs, remote switches, the title opened. */
    public final NavigationHelper navigationHelper = new NavigationHelper();
    public final Dialogs dialogs = new Dialogs();
    public final FeatureSwitches featureSwitches = new FeatureSwitches();
    public final ReaderRouter readerRouter = new ReaderRouter();

    /**
     * Fields are assigned strictly in dependency order. Each factory is constructed with the
     * current value of earlier fields or locals. Moving a line above the one that assigns its
     * input would pass null instead of a provider. The adapterModule argument is used only inside
     * this constructor and is not kept.
     */
    public AppComponent(NetworkModule networkModule, DataModule dataModule, StorageModule storageModule, AppModule appModule, AdapterModule adapterModule) {
        this.appModule = appModule;
        this.networkModule = networkModule;
        this.storageModule = storageModule;
        this.dataModule = dataModule;
        // contextProvider is the bare factory and is never wrapped in DoubleCheck. Every
        // Context-consuming factory below, including the next one, is handed this same object.
        NetworkContextFactory contextFactory = new NetworkContextFactory(networkModule);
        contextProvider = contextFactory;
        // Calls the factory eagerly, so NetworkContextFactory runs once here, on top of any later
        // get() through the bare contextProvider.
        appContext = contextFactory.get();
        // Built with the local contextFactory, which is the same object as contextProvider.
        Provider adapterContextFactory = new AdapterContextFactory(adapterModule, contextFactory);
        // scoped bindings are wrapped in a caching provider unless they already are one
        appCtxProvider = DoubleCheck.provider(adapterContextFactory);
        // The factory is a static shared instance. The DoubleCheck wrapper around it is created per
        // AppComponent, so two components never share the wrapper.
        Provider sessionFactory = ReaderSessionFactory.InstanceHolder.INSTANCE;
        // The first sessionProvider.get() calls the shared factory and stores the ReaderSession. A
        // second call returns that same object without calling the factory again.
        sessionProvider = DoubleCheck.provider(sessionFactory);
        Provider userFactory = ReaderUserFactory.InstanceHolder.INSTANCE;
        userProvider = DoubleCheck.provider(userFactory);
        // This is a second AdapterContext binding with its own DoubleCheck wrapper. It stays separate
        // from appCtxProvider even though both factories read the same contextProvider.
        Provider secondaryAdapterContextFactory = new SecondaryAdapterContextFactory(adapterModule, contextProvider);
        secondaryAdapterContextProvider = DoubleCheck.provider(secondaryAdapterContextFactory);
        Provider appConfigFactory = new AppConfigFactory(contextProvider);
        // AppConfigFactory is built from the bare contextProvider. Only the resulting AppConfig is
        // cached.
        sdkProvider = DoubleCheck.provider(appConfigFactory);
        // The clock binding is a ModuleProvider over storageModule and is not wrapped in DoubleCheck.
        // It is shared by AppSettingsFactory and PresenterFactory.
        sysClockProvider = new ModuleProvider(storageModule);
        Provider readerConfigFactory = new ReaderConfigFactory(contextProvider);
        // Reassigning the local to the wrapped provider before the next line means
        // AppSettingsFactory and readerConfigProvider share one cached ReaderConfig, not the bare
        // factory.
        readerConfigFactory = DoubleCheck.provider(readerConfigFactory);
        readerConfigProvider = readerConfigFactory;
        // Receives the bare clock provider, so any clock it requests goes through ModuleProvider
        // to storageModule.clock.
        Provider appSettingsFactory = new AppSettingsFactory(contextProvider, sdkProvider, sysClockProvider, readerConfigFactory);
        appSettingsFactory = DoubleCheck.provider(appSettingsFactory);
        appConfigProvider = appSettingsFactory;
        // Both fields point at one DoubleCheck object, so a get() on either returns the same
        // AppSettings.
        pageStoreProvider = appSettingsFactory;
        // Receives the wrapped AppSettings local, which is identical to appConfigProvider.
        Provider cacheFactory = new CacheFactory(contextProvider, appSettingsFactory, readerConfigProvider, sdkProvider);
        newsResultsProvider = DoubleCheck.provider(cacheFactory);
        Provider fileSystemSizerFactory = FileSystemSizerFactory.InstanceHolder.INSTANCE;
        // Wrapped before it is passed to ServiceStoreFactory, so the store and
        // fileSystemSizerProvider share one FileSystemSizer.
        fileSystemSizerFactory = DoubleCheck.provider(fileSystemSizerFactory);
        fileSystemSizerProvider = fileSystemSizerFactory;
        // create() returns a Provider rather than a concrete factory type; DoubleCheck.provider's instanceof
        // check still guards against double wrapping.
        Provider serviceStoreFactory = ServiceStoreFactory.create(contextProvider, newsResultsProvider, readerConfigProvider, sdkProvider, fileSystemSizerFactory);
        // Wrapped before it is handed to ReaderRepositoryFactory, so the repository and
        // serviceStore() see one ServiceStore.
        serviceStoreFactory = DoubleCheck.provider(serviceStoreFactory);
        newsResultsProvider5 = serviceStoreFactory;
        Provider readerRepositoryFactory = new ReaderRepositoryFactory(serviceStoreFactory);
        readerRepositoryProvider = DoubleCheck.provider(readerRepositoryFactory);
        Provider readerHttpClientFactory = ReaderHttpClientFactory.InstanceHolder.INSTANCE;
        httpClientProvider = DoubleCheck.provider(readerHttpClientFactory);
        Provider readerSettingsFactory = ReaderSettingsFactory.InstanceHolder.INSTANCE;
        settingsProvider = DoubleCheck.provider(readerSettingsFactory);
        // Reads the field newsResultsProvider5, which is the same object as the local
        // serviceStoreFactory.
        Provider statusTrackerFactory = new StatusTrackerFactory(newsResultsProvider5);
        settingsProvider7 = DoubleCheck.provider(statusTrackerFactory);
        Provider contentLoaderFactory = new ContentLoaderFactory(contextProvider, readerConfigProvider, newsResultsProvider5);
        contentLoaderProvider = DoubleCheck.provider(contentLoaderFactory);
        Provider reachabilityClockFactory = ReachabilityClockFactory.InstanceHolder.INSTANCE;
        reachabilityClockProvider = DoubleCheck.provider(reachabilityClockFactory);
        Provider localSourceFactory = LocalSourceFactory.InstanceHolder.INSTANCE;
        localSourceProvider = DoubleCheck.provider(localSourceFactory);
        Provider remoteSourceFactory = RemoteSourceFactory.InstanceHolder.INSTANCE;
        remoteSourceProvider = DoubleCheck.provider(remoteSourceFactory);
        // Not wrapped in DoubleCheck. catalogStorageProvider and the CatalogIndexFactory input are the
        // bare factory, so every get() call reaches CatalogStorageFactory itself.
        CatalogStorageFactory catalogStorageFactory = new CatalogStorageFactory(contextProvider);
        catalogStorageProvider = catalogStorageFactory;
        // The CatalogIndex is cached but its storage input is not. The index is built once, while
        // other callers of catalogStorageProvider get whatever the bare factory returns on each
        // call.
        Provider catalogIndexFactory = new CatalogIndexFactory(catalogStorageFactory);
        catalogIndexFactory = DoubleCheck.provider(catalogIndexFactory);
        catalogIndexProvider = catalogIndexFactory;
        // Receives the cached ServiceStore, the cached CatalogIndex and the cached AppConfig.
        Provider catalogSourceFactory = new CatalogSourceFactory(newsResultsProvider5, catalogIndexFactory, sdkProvider);
        catalogSourceProvider = DoubleCheck.provider(catalogSourceFactory);
        Provider cachedSourceFactory = CachedSourceFactory.InstanceHolder.INSTANCE;
        cachedSourceProvider = DoubleCheck.provider(cachedSourceFactory);
        // NetworkClientFactory reads the CacheManager provider, not the ServiceStore.
        Provider networkClientFactory = new NetworkClientFactory(networkModule, newsResultsProvider);
        networkClientProvider = DoubleCheck.provider(networkClientFactory);
        Provider reachabilityCheckerFactory = new ReachabilityCheckerFactory(sdkProvider);
        // Wrapped before ServiceReachabilityFactory is built, so reachabilityCheckerProvider and
        // ServiceReachability share one ReachabilityChecker.
        reachabilityCheckerFactory = DoubleCheck.provider(reachabilityCheckerFactory);
        reachabilityCheckerProvider = reachabilityCheckerFactory;
        Provider serviceReachabilityFactory = new ServiceReachabilityFactory(reachabilityCheckerFactory, newsResultsProvider5);
        serviceReachabilityProvider = DoubleCheck.provider(serviceReachabilityFactory);
        SettingsCacheFactory settingsCacheFactory = new SettingsCacheFactory(contextProvider, newsResultsProvider5);
        // The settingsCache local picked here is also the exact object
        // UpdateManagerFactory receives below.
        Provider settingsCache = DoubleCheck.provider(settingsCacheFactory);
        settingsCacheProvider = settingsCache;
        // Receives the cached settingsCache local. That is the same object stored in
        // settingsCacheProvider, which SettingsMigratorFactory also receives below.
        Provider updateManagerFactory = new UpdateManagerFactory(contextProvider, serviceReachabilityProvider, sdkProvider, appConfigProvider, reachabilityClockProvider, settingsCache);
        // Wrapped before EventTrackerFactory is built, so the event tracker path and
        // updateManagerProvider share one UpdateManager.
        updateManagerFactory = DoubleCheck.provider(updateManagerFactory);
        updateManagerProvider = updateManagerFactory;
        // Not wrapped in DoubleCheck. The bare EventTrackerFactory is both the stored provider and the
        // input to TrackerSetFactory.
        EventTrackerFactory eventTrackerFactory = new EventTrackerFactory(updateManagerFactory);
        eventTrackerProvider = eventTrackerFactory;
        // Not wrapped in DoubleCheck, so each get() on trackerSetProvider calls
        // TrackerSetFactory.get() again.
        trackerSetProvider = new TrackerSetFactory(networkModule, eventTrackerFactory);
        // set binding made of no single providers and one set-valued contribution
        // (a further set contribution needs the builder sized for it)
        SetFactory<Tracker> trackerSet = SetFactory.<Tracker>builder(0, 1).addCollectionProvider(trackerSetProvider).build();
        // allTrackersProvider and the local trackerSet are one object. It is not wrapped in
        // DoubleCheck, so each get() builds a new set from what trackerSetProvider returns.
        allTrackersProvider = trackerSet;
        // TrackingDispatcherFactory is given the SetFactory itself, not a set. Only the dispatcher
        // it builds is cached.
        Provider trackingDispatcherFactory = new TrackingDispatcherFactory(trackerSet);
        trackingDispatcherProvider = DoubleCheck.provider(trackingDispatcherFactory);
        Provider queueStoreFactory = QueueStoreFactory.InstanceHolder.INSTANCE;
        queueStoreFactory = DoubleCheck.provider(queueStoreFactory);
        queueStoreProvider = queueStoreFactory;
        // QueueFactory takes the wrapped QueueStore local, so queueProvider and queueStoreProvider
        // share one QueueStore.
        Provider queueFactory = new QueueFactory(networkModule, queueStoreFactory);
        queueProvider = DoubleCheck.provider(queueFactory);
        Provider trackingHandlerFactory = new TrackingHandlerFactory(contextProvider);
        trackingHandlerProvider = DoubleCheck.provider(trackingHandlerFactory);
        // Not wrapped in DoubleCheck. The bare CheckSchedulerFactory is both checkSchedulerProvider and
        // the input to TrackingSchedulerFactory.
        CheckSchedulerFactory checkSchedulerFactory = new CheckSchedulerFactory(serviceReachabilityProvider);
        checkSchedulerProvider = checkSchedulerFactory;
        // Only the TrackingScheduler is cached. Its CheckScheduler input stays the bare factory.
        Provider trackingSchedulerFactory = new TrackingSchedulerFactory(checkSchedulerFactory);
        trackingSchedulerProvider = DoubleCheck.provider(trackingSchedulerFactory);
        // Reads the cached ServiceReachability, UpdateManager and AppConfig, the same instances
        // the other consumers of those fields receive.
        Provider reachabilityNotifierFactory = new ReachabilityNotifierFactory(serviceReachabilityProvider, updateManagerProvider, sdkProvider);
        reachabilityNotifierProvider = DoubleCheck.provider(reachabilityNotifierFactory);
        Provider loggerFactory = LoggerFactory.InstanceHolder.INSTANCE;
        loggerProvider = DoubleCheck.provider(loggerFactory);
        // SettingsWidgetFactory takes settingsProvider, the cached ReaderSettings, not
        // settingsProvider7, which holds the StatusTracker.
        Provider settingsWidgetFactory = new SettingsWidgetFactory(settingsProvider);
        settingsWidgetProvider = DoubleCheck.provider(settingsWidgetFactory);
        // Not wrapped in DoubleCheck. MonitorFactory receives this bare factory as its options input.
        MonitorOptionsFactory monitorOptionsFactory = new MonitorOptionsFactory(networkModule);
        monitorOptionsProvider = monitorOptionsFactory;
        // MonitorFactory receives appConfigProvider, which holds AppSettings rather than
        // AppConfig.
        Provider monitorFactory = new MonitorFactory(appConfigProvider, readerConfigProvider, newsResultsProvider5, monitorOptionsFactory);
        monitorProvider = DoubleCheck.provider(monitorFactory);
        Provider storageConfigFactory = new StorageConfigFactory(networkModule);
        storageConfigFactory = DoubleCheck.provider(storageConfigFactory);
        storageConfigProvider = storageConfigFactory;
        // DatabaseFactory takes the wrapped StorageConfig local. That is the same object as
        // storageConfigProvider, which RuleRepositoryFactory also receives.
        Provider databaseFactory = new DatabaseFactory(networkModule, contextProvider, storageConfigFactory);
        databaseFactory = DoubleCheck.provider(databaseFactory);
        databaseProvider = databaseFactory;
        // databaseFactory here is the cached Database provider, the same object RuleStoreFactory
        // later gets as databaseProvider.
        Provider ruleRepositoryFactory = new RuleRepositoryFactory(databaseFactory, storageConfigProvider);
        ruleRepositoryProvider = DoubleCheck.provider(ruleRepositoryFactory);
        Provider filterSetFactory = FilterSetFactory.InstanceHolder.INSTANCE;
        filterSetProvider = DoubleCheck.provider(filterSetFactory);
        Provider requestLimitFactory = RequestLimitFactory.InstanceHolder.INSTANCE;
        requestLimitProvider = DoubleCheck.provider(requestLimitFactory);
        Provider retryLimitFactory = RetryLimitFactory.InstanceHolder.INSTANCE;
        retryLimitProvider = DoubleCheck.provider(retryLimitFactory);
        Provider timeLimitFactory = TimeLimitFactory.InstanceHolder.INSTANCE;
        timeLimitFactory = DoubleCheck.provider(timeLimitFactory);
        timeLimitProvider = timeLimitFactory;
        // All five inputs are cached providers. The TimeLimit one is passed as the wrapped local,
        // which is identical to timeLimitProvider.
        Provider checkPlanFactory = CheckPlanFactory.create(ruleRepositoryProvider, filterSetProvider, requestLimitProvider, retryLimitProvider, timeLimitFactory);
        checkPlanProvider = DoubleCheck.provider(checkPlanFactory);
        Provider backupManagerFactory = new BackupManagerFactory(networkModule, contextProvider, newsResultsProvider5);
        // BackupManagerFactory gets the bare contextProvider and the cached ServiceStore.
        backupManagerProvider = DoubleCheck.provider(backupManagerFactory);
        Provider backupSchedulerFactory = new BackupSchedulerFactory(contextProvider, newsResultsProvider5);
        backupSchedulerProvider = DoubleCheck.provider(backupSchedulerFactory);
        Provider settingsMigratorFactory = new SettingsMigratorFactory(contextProvider, sdkProvider, settingsCacheProvider);
        settingsMigratorProvider = DoubleCheck.provider(settingsMigratorFactory);
        // Not wrapped in DoubleCheck, so each presenterProvider.get() runs PresenterFactory again.
        // Its inputs are the cached AppConfig, the bare clock and the cached StatusTracker.
        presenterProvider = new PresenterFactory(sdkProvider, sysClockProvider, settingsProvider7);
        // Reads databaseProvider, the same cached object RuleRepositoryFactory received as
        // databaseFactory.
        Provider ruleStoreFactory = new RuleStoreFactory(databaseProvider);
        ruleStoreProvider = DoubleCheck.provider(ruleStoreFactory);
        // The only binding built from dataModule. It is not wrapped in DoubleCheck, and
        // CheckPolicyFactory receives it bare.
        checkRunnerProvider = new CheckRunnerFactory(dataModule, newsResultsProvider5);
        Provider sizeLimitFactory = SizeLimitFactory.InstanceHolder.INSTANCE;
        sizeLimitFactory = DoubleCheck.provider(sizeLimitFactory);
        sizeLimitProvider = sizeLimitFactory;
        // Four of the five inputs are cached. sizeLimitFactory is the same object as
        // sizeLimitProvider.
        Provider checkPolicyFactory = CheckPolicyFactory.create(ruleStoreProvider, fileSystemSizerProvider, checkRunnerProvider, sizeLimitFactory, sdkProvider);
        checkPolicyProvider = DoubleCheck.provider(checkPolicyFactory);
    }

    @Override
    public ServiceStore serviceStore() {
        // The first call runs ServiceStoreFactory through DoubleCheck. Later calls return that
        // instance, which is also what other bindings get through newsResultsProvider5.
        return newsResultsProvider5.get();
    }

    @Override
    public AppConfig appConfig() {
        // Returns the AppConfig from sdkProvider, not the AppSettings held in appConfigProvider.
        return sdkProvider.get();
    }

    public NavigationHelper navigationHelper() {
        // Returns the field created with the component, so every call gives the same
        // NavigationHelper with no provider involved.
        return navigationHelper;
    }

    public Dialogs dialogs() {
        // Like navigationHelper(), this returns the single Dialogs object made when the component
        // was created.
        return dialogs;
    }

    public ReaderRepository readerRepository() {
        // The first call builds the repository with the cached ServiceStore provider. Later calls
        // return the same ReaderRepository.
        return readerRepositoryProvider.get();
    }
}
