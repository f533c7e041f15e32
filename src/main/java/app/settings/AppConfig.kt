/*
 * Reads the app's configuration from Android string and bool resources once, when an AppConfig is
 * constructed, and groups it into nested holder objects such as app mode, feature flags,
 * navigation, catalog, reading and OEM build parameters. The init block runs in a fixed order. It
 * first publishes device, OS and app descriptions to ClientInfo, then builds appMode. The offline
 * and simplified SDK switches in appMode, together with Google Play services availability, turn
 * off many flags derived later. Later groups read earlier ones: featureFlags must exist before
 * navigationOptions and oemBuildParams, and oemBuildParams must exist before the feed type
 * fallback and onboarding settings. The holder classes expose var fields, so other code can change
 * their values after construction.
 */
package app.settings

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.freerange360.mpp.ThisIsLondon.R
import com.google.gson.JsonObject
import app.common.util.FilterFactory
import app.utils.io.AsyncIo
import app.catalog.model.LanguageCodes
import app.network.web.client.ClientInfo
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.instantapps.InstantApps
import java.util.Locale

/**
 * Holds the parsed configuration for one Context. Every grouped property is filled in the init
 * block, and the Context is kept so that applyLocale and populateDeviceInfo can reach resources
 * and the package manager.
 */
class AppConfig(context: Context) {
    
    /**
     * Companion state is shared by all AppConfig instances rather than held per object.
     */
    companion object {

        /**
         * Being lateinit, reading it before any assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var sharedValue: String

    }
    
    /**
     * Declared before the init block, so it is already set when init calls populateDeviceInfo and
     * applyLocale, because Kotlin runs property initializers and init blocks in source order.
     */
    val context = context

    /**
     * Starts as null and is still null when init ends, so the applyLocale call from init does
     * nothing. A locale takes effect only when it is assigned and applyLocale is called
     * afterwards.
     */
    var locale: Locale? = null

    /**
     * This and the grouped vals below are each assigned exactly once in init. The references
     * cannot change afterwards, but the objects they point to have var fields that can.
     */
    val appName: String

    /**
     * Built before any feature flag, because its offline and simplified SDK switches turn off many
     * of the flags derived later.
     */
    val appMode: AppMode

    val appBuild: AppBuild

    val sdkModeOptions: SdkModeOptions

    /**
     * Several values here are combinations of resource values with appMode and Google Play
     * services availability rather than raw resource values.
     */
    val featureFlags: FeatureFlags

    val navigationOptions: NavigationOptions

    val catalogSettings: CatalogSettings

    val settingsOption: SettingsOption

    val analyticsSettings: AnalyticsSettings

    val aboutInfoSettings: AboutInfoSettings

    val readingSettings: ReadingSettings

    /**
     * Its newsFeedApi can be rewritten in init right after it is built, when the resource gave no
     * known feed type, and its singleTitleMode suppresses onboarding.
     */
    val oemBuildParams: OemBuildParams

    val onboardingSettings: OnboardingSettings

    val experimentSettings: ExperimentSettings

    val publicationsHubBannersSettings: PublicationsHubBannersSettings

    val advertisementSettings: AdvertisementSettings


    /**
     * Order matters: ClientInfo is populated first, appMode before featureFlags, featureFlags
     * before navigationOptions and oemBuildParams, and oemBuildParams before the feed type
     * fallback and onboardingSettings, since each later step reads the earlier result. Any
     * resource whose text is parsed with toInt must hold an integer, or a NumberFormatException
     * ends construction.
     */
    init {
        this.appName = context.getString(R.string.app_name)
        // ClientInfo is filled before the rest of the configuration is read, using the default
        // locale as it stands at this moment.
        this.populateDeviceInfo()

        // The call returns 0, the success status, only when a usable Google Play services install
        // of at least the given version is present. Any other status makes this false, which later
        // disables the Google Play, hotspot map and opinion trends features.
        val hasGoogleApi = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0

        // Partner builds are detected by a substring match on the app_id string resource, so an id
        // that merely contains either package text also counts. The primary partner flag later
        // selects the catalog update interval.
        this.appBuild = AppBuild(isPrimaryPartnerBuild = context.getString(R.string.app_id).contains("com.evsanor.kioskoymas.android.hc"),
                isSecondaryPartnerBuild = context.getString(R.string.app_id).contains("uk.co.thetimes.epaper"),
                kymEnabled = context.resources.getBoolean(R.bool.kym_enabled))
        
        // App modes

        val isSmartEdition = context.resources.getBoolean(R.bool.smart_edition)
        // Offline mode later forces off smart search, user channel, newsfeed, bookmarks, opinion,
        // help, hotspot map and opinion trends.
        val isOfflineMode = context.resources.getBoolean(R.bool.offline_mode)

        // SDK mode later disables the hotspot map.
        val isSdkMode = context.resources.getBoolean(R.bool.sdk_mode)

        // Simplified SDK mode later turns off bookmarks, favourites, comments and the newspaper
        // navigation panel, and forces sharing to be hidden. Bookmarks being off also makes
        // skipLibraryHubPage true.
        val isSdkSimplifiedMode = context.resources.getBoolean(R.bool.sdk_simplified)
        // Decided at runtime by the Instant Apps library rather than from resources.
        val isInstantApp = InstantApps.isInstantApp(context)

        // isSdkMode and isSdkSimplifiedMode are var, but changing them later does not recompute
        // the flags that init already derived from them.
        this.appMode = AppMode(isSmartEdition = isSmartEdition, isInstantApp = isInstantApp, isOfflineMode = isOfflineMode,
                isSdkMode = isSdkMode, isSdkSimplifiedMode = isSdkSimplifiedMode)

        // Sdk mode options
        val showExitButton = context.resources.getBoolean(R.bool.sdk_exit_button)
        // The SDK toggles are read with getBoolean from bool resources, unlike most feature flags
        // below, which parse string resources.
        val allowAddAccount = context.resources.getBoolean(R.bool.sdk_allow_add_account)
        val disableSuggestInstallReaderApp = context.resources.getBoolean(R.bool.sdk_disable_suggest_install_pressreader)
        val showHomeFeedButton = context.resources.getBoolean(R.bool.sdk_homefeed_button)
        val showCatalogButton = context.resources.getBoolean(R.bool.sdk_catalog_button)
        val showMyLibraryButton = context.resources.getBoolean(R.bool.sdk_mylibrary_button)
        val showAccountsButton = context.resources.getBoolean(R.bool.sdk_accounts_button)
        val showSettingsButton = context.resources.getBoolean(R.bool.sdk_settings_button)
        val showBookmarkButton = context.resources.getBoolean(R.bool.sdk_bookmarks_button)
        // The only text value among the SDK options.
        val exitButtonText = context.getString(R.string.sdk_exit_button_text)

        // forceWakeLock is not passed and keeps its default of false.
        this.sdkModeOptions = SdkModeOptions(allowAddAccount = allowAddAccount,
                disableSuggestInstallReaderApp = disableSuggestInstallReaderApp,
                showExitButton = showExitButton,
                showHomeFeedButton = showHomeFeedButton,
                showCatalogButton = showCatalogButton,
                showMyLibraryButton = showMyLibraryButton,
                showAccountsButton = showAccountsButton,
                showSettingsButton = showSettingsButton,
                showBookmarksButton = showBookmarkButton,
                exitButtonText = exitButtonText)

        // Feature flags

        val enableSocialSignin = context.getString(R.string.enable_social_signin).toBoolean()
        // String.toBoolean gives true only for the text true in any letter case, and false for any
        // other text. The same parsing applies to every string-based flag below.
        val enablePianoSignin = context.getString(R.string.enable_piano_signin).toBoolean()

        // Needs both the smart_flow_module_included bool and the smart_flow_enabled string. For
        // example, a module bool of false keeps this false even when the string says true.
        val isSmartFlowEnabled = context.resources.getBoolean(R.bool.smart_flow_module_included) &&
                context.getString(R.string.smart_flow_enabled).toBoolean()

        val isInterestSearchEnabled = context.getString(R.string.is_interest_search_enabled).toBoolean()
        val isArticleSearchV2Enabled =  context.getString(R.string.is_article_search_v2_enabled).toBoolean()

        // Forced off in offline mode regardless of the resource.
        val isSmartSearchEnabled = context.getString(R.string.smart_search_enabled).toBoolean() && !appMode.isOfflineMode

        val isUserChannelEnabled =
                context.getString(R.string.user_channel_enabled).toBoolean() && !appMode.isOfflineMode

        // Needs the newsfeed_enabled string and either the phone bool or a screen layout size of
        // at least 3. For example, string true, phone bool false and size 2 gives false, while
        // size 3 gives true. Offline mode then clears it on the next step.
        var isNewsfeedEnabled =
                context.getString(R.string.newsfeed_enabled).toBoolean() &&
                (context.resources.getBoolean(R.bool.newsfeed_enabled_phone) || FilterFactory.screenLayoutSize >= 3)

        isNewsfeedEnabled = isNewsfeedEnabled && !appMode.isOfflineMode

        // Starts from the resource and offline mode. The next step also clears it in simplified
        // SDK mode, and the result later drives skipLibraryHubPage.
        var isBookmarksEnabled =
                context.getString(R.string.bookmarks_enabled).toBoolean() &&
                        !appMode.isOfflineMode

        isBookmarksEnabled = isBookmarksEnabled && !appMode.isSdkSimplifiedMode

        // The bookmarks dialog and page set flags are read as they are, without the offline or
        // simplified SDK checks applied to isBookmarksEnabled.
        val isBookmarksDialogEnabled = context.getString(R.string.bookmarks_dialog_enabled).toBoolean()
        val isBookmarksPageSetsEnabled = context.getString(R.string.bookmarks_pagesets_enabled).toBoolean()

        // Reads the smart_flow_enabled string directly, so unlike isSmartFlowEnabled it does not
        // also need the smart_flow_module_included bool. It does need the opinion_enabled bool and
        // no offline mode.
        val isOpinionEnabled = context.getString(R.string.smart_flow_enabled).toBoolean() &&
                                context.resources.getBoolean(R.bool.opinion_enabled) && !appMode.isOfflineMode
        // FeatureFlags defaults rateUsPromptDisabled to true, but the value passed here replaces
        // that default, so it is true only when the resource text is true.
        val rateUsPromptDisabled = context.getString(R.string.rate_us_disable).toBoolean()
        // Requires both the resource and the Google Play services check made above.
        val isGooglePlayEnabled =  context.getString(R.string.enable_google_play).toBoolean() && hasGoogleApi
        val isHotspotsEnable = context.getString(R.string.hotspots_enable).toBoolean()

        var isFavouriteEnabled = context.getString(R.string.favourites_enabled).toBoolean()
        isFavouriteEnabled = isFavouriteEnabled && !appMode.isSdkSimplifiedMode

        // Combined with OR on the next line, unlike the other simplified SDK rules, so simplified
        // mode hides sharing even when the resource says false.
        var isHideSharing = context.getString(R.string.hide_sharing).toBoolean()
        isHideSharing = isHideSharing || appMode.isSdkSimplifiedMode

        val isVoteEnabled = context.getString(R.string.vote_enabled).toBoolean()

        var isCommentsEnabled = context.getString(R.string.comments_enabled).toBoolean()
        isCommentsEnabled = isCommentsEnabled && !appMode.isSdkSimplifiedMode

        val isBeaconsEnabled = context.getString(R.string.beacons_enabled).toBoolean()
        val isTranslateEnabled = context.getString(R.string.translate_enabled).toBoolean()

        // The comma-separated ids are trimmed and lower-cased with Locale.US, so the result does
        // not vary with the device locale. For example, " AB1, Cd2 " becomes [ab1, cd2].
        val screenshotDisabledCids = context.getString(R.string.screenshot_disabled_cid).split(",")
                .map { s -> s.trim().toLowerCase(Locale.US) }

        // The same hide_register resource is read again for OemBuildParams.hideRegister, so both
        // fields hold the same value.
        val isHideRegister = context.getString(R.string.hide_register).toBoolean()
        val isShowCustomerSupport = context.getString(R.string.pref_feedback_show_support).toBoolean()
        val isThemeSwitchingEnabled = context.getString(R.string.theme_switching_enabled).toBoolean()
		val useSystemRateUs = context.getString(R.string.use_system_rateus).toBoolean()
		val hyphenationDisabled = context.getString(R.string.hyphenation_disabled).toBoolean()

        // isRadioSupported and isNewPaymentFlowEnabled are not passed and keep their defaults of
        // true and false. featureFlags must be assigned here, before navigationOptions and
        // oemBuildParams, which read it.
        this.featureFlags = FeatureFlags(
                isSmartFlowEnabled = isSmartFlowEnabled,
                isInterestSearchEnabled = isInterestSearchEnabled,
                isArticleSearchV2Enabled = isArticleSearchV2Enabled,

                isSmartSearchEnabled = isSmartSearchEnabled,
                isNewsfeedEnabled = isNewsfeedEnabled,
                isBookmarksEnabled = isBookmarksEnabled,
                isBookmarksDialogEnabled = isBookmarksDialogEnabled,
                isBookmarksPageSetsEnabled = isBookmarksPageSetsEnabled,
                isOpinionEnabled = isOpinionEnabled,
                isGooglePlayEnabled = isGooglePlayEnabled,
                isUserChannelEnabled = isUserChannelEnabled,
                isHideSharing = isHideSharing,
                isVoteEnabled = isVoteEnabled,
                isCommentsEnabled = isCommentsEnabled,
                isHotspotsEnable = isHotspotsEnable,
                isBeaconsEnabled = isBeaconsEnabled,
                isTranslateEnabled = isTranslateEnabled,
                isSocialSigninEnabled = enableSocialSignin,
                isPianoSigninEnabled =  enablePianoSignin,
                isFavouriteEnabled = isFavouriteEnabled,
                screenshotDisabledCids = screenshotDisabledCids,
                isHideRegister = isHideRegister,
                isShowCustomerSupport = isShowCustomerSupport,
                isThemeSwitchingEnabled = isThemeSwitchingEnabled,
                useSystemRateUs = useSystemRateUs,
				hyphenationDisabled = hyphenationDisabled,
                rateUsPromptDisabled = rateUsPromptDisabled)

        // Navigation options

        var isHelpEnabled = !appMode.isOfflineMode &&
                context.getString(R.string.help_enabled).toBoolean()

        // Requires the resource, neither SDK nor offline mode, and Google Play services.
        val isHotSpotMapEnabled =
                context.getString(R.string.hotspot_map_enable).toBoolean() &&
                        !this.appMode.isSdkMode && !this.appMode.isOfflineMode && hasGoogleApi

        // Uses the already built featureFlags.isSmartFlowEnabled, so it needs the smart flow
        // module bool, the smart flow string, both opinion bools, no offline mode and Google Play
        // services. Any one of these missing makes it false.
        val isOpinionTrends = this.featureFlags.isSmartFlowEnabled &&
                context.resources.getBoolean(R.bool.opinion_enabled) &&
                context.resources.getBoolean(R.bool.opinion_trends_enabled) &&
                !this.appMode.isOfflineMode && hasGoogleApi

        // The toolbar flag is a bool resource, while isCatalogEnabled parses a string resource.
        val isSettingsToolbarEnabled = context.resources.getBoolean(R.bool.settings_toolbar_enabled)
        val isCatalogEnabled = context.resources.getString(R.string.settings_catalog_enable).toBoolean()

        // Arguments are positional, so their order must match the NavigationOptions constructor:
        // help, opinion trends, hotspot map, settings toolbar, catalog.
        this.navigationOptions =  NavigationOptions(isHelpEnabled, isOpinionTrends, isHotSpotMapEnabled,
                isSettingsToolbarEnabled, isCatalogEnabled)

        // Catalog settings

        val defaultAppPanel = context.getString(R.string.default_app_panel).toInt()
        // The catalog values mix bool resources and parsed strings. The default_app_panel text
        // read just above must be an integer, or toInt throws.
        val booksSection = context.resources.getBoolean(R.bool.catalog_books_section)
        val usePublicationDetailsAsOrderView = context.resources.getBoolean(R.bool.use_publication_details_as_order_screen)
        val presentIssueAsExemplar = context.getString(R.string.present_issue_as_exemplar).toBoolean()
        val nonContextualSearchEnabled = context.getString(R.string.non_contextual_search_enabled).toBoolean()
        val issueOpenOrderIfNotDownloaded = context.resources.getString(R.string.issue_open_order_if_not_downloaded).toBoolean()
        // Chooses one of two fixed interval constants: the first for the primary partner build and
        // the second for all other builds. No resource changes it.
        val updateInterval = if (appBuild.isPrimaryPartnerBuild) {
            0xDBBA0

        } else {
            0x5265C00
        }
        var issueOpenOrderAllowDirectOpen = context.resources.getString(R.string.issue_open_order_allow_direct_open).toBoolean()
        // toInt throws NumberFormatException on non-integer text, which aborts construction.
        val issueBalanceAlert = context.getString(R.string.issue_balance_alert).toInt()
        // Kept as the raw resource text and not split into a list here.
        val cidPrivilege = context.getString(R.string.priv_sort_cids)
        val isShowTrialAlert = context.resources.getBoolean(R.bool.show_trial_alert)

        // Arguments are positional: issueOpenOrderAllowDirectOpen comes before updateInterval,
        // matching the CatalogSettings field order. Swapping two Boolean or two Int arguments
        // would still compile but would store the values in the wrong fields.
        this.catalogSettings = CatalogSettings(defaultAppPanel, booksSection, usePublicationDetailsAsOrderView,
                presentIssueAsExemplar, nonContextualSearchEnabled, issueOpenOrderIfNotDownloaded, issueOpenOrderAllowDirectOpen, updateInterval,
                issueBalanceAlert, cidPrivilege, isShowTrialAlert)

        // Settings options
        this.settingsOption = SettingsOption(
                isInfoEnabled = context.getString(R.string.settings_info_enable).toBoolean(),
                isTipsEnabled = context.getString(R.string.settings_tips_enable).toBoolean(),
                isDataStoragePathEnabled = context.getString(R.string.settings_data_storage_path_enable).toBoolean(),
                isBackgroundUpdatesEnabled = context.getString(R.string.settings_background_updates_enable).toBoolean(),
                isSmartZoomEnabled = context.getString(R.string.settings_smart_zoom_enable).toBoolean(),
                isFullscreenEnabled = context.getString(R.string.settings_fullscreen_enable).toBoolean(),
                isFullscreenHighlightsEnabled = context.getString(R.string.settings_fullscreen_highlights_enable).toBoolean(),
                isPostponeSleepEnabled = context.getString(R.string.settings_postpone_sleep_enable).toBoolean(),
                prefFeedbackEmail = context.getString(R.string.pref_feedback_email),
                prefFeedbackPhoneNumber = context.getString(R.string.pref_feedback_phone_number),
                autoCleanupDefault = context.getString(R.string.settings_autocleanup_default).toInt(),
                isAccountManagementEnabled = context.getString(R.string.settings_account_management_enable).toBoolean(),
                isDeviceAccountManagementEnabled = context.getString(R.string.settings_device_account_management_enable).toBoolean(),
                isSubscriptionManagementEnabled = context.getString(R.string.settings_subscription_management_enable).toBoolean(),
                isRadioSupport = context.getString(R.string.radio_support).toBoolean(),
                isLocalTTSAvailable = context.getString(R.string.settings_local_tts_available).toBoolean(),
                isSubscriptionChangeAllowed = context.getString(R.string.settings_subscription_change_enable).toBoolean(),
                isCreditCardManagementEnabled = context.getString(R.string.settings_creditcard_management_enable).toBoolean()
                )

        // Analytics settings
        this.analyticsSettings = AnalyticsSettings(
                isEnableGoogleAnalytics = context.getString(R.string.enable_google_analytics).toBoolean(),
                googleAnalyticsWebId = context.getString(R.string.enable_google_analytics_web_id)
                )

        // AboutInfo settings

        this.aboutInfoSettings = AboutInfoSettings(
                facebookUrl = context.getString(R.string.facebook_url),
                twitterUrl = context.getString(R.string.twitter_url),
                instagramUrl = context.getString(R.string.instagram_url),
                youtubeUrl = context.getString(R.string.youtube_url),
                privacyPolicyUrl = context.getString(R.string.privacy_policy_url),
                legalUrl = context.getString(R.string.terms_of_use_url)
        )

        // ReadingSettings

        val minArticleWidth = context.getString(R.string.min_article_length).toInt()
        // minArticleWidth, read just above, comes from the min_article_length resource, which must
        // be integer text.
        val isAddWatermark = context.getString(R.string.enable_watermarks).toBoolean()
        // Stored as raw text; this class does not apply it.
        val watermarkFormat = context.getString(R.string.watermark_format)

        val isArticleToolbarPageViewButtonEnabled =
                context.getString(R.string.article_toolbar_pageview_button_enable).toBoolean()
        val isArticleToolbarListenButtonEnabled =
                context.getString(R.string.article_toolbar_listen_button_enable).toBoolean()
        val isArticleToolbarCopyEnabled = context.getString(R.string.article_toolbar_copy_enable).toBoolean()
        val isArticleHashsymbolInHashtagEnabled =
                context.getString(R.string.article_hashsymbol_in_hashtag_enable).toBoolean()
        val isArticleOnlineShowByLine = context.getString(R.string.article_online_show_byline).toBoolean()

        val showSimilarArticle = context.resources.getString(R.string.show_related_articles).toBoolean()
        var isNavigationPanelEnabled = context.getString(R.string.newspaper_navigation_panel_enabled).toBoolean()
        isNavigationPanelEnabled = isNavigationPanelEnabled && !this.appMode.isSdkSimplifiedMode

        val showBookmarkSection = context.resources.getString(R.string.article_show_bookmark_section).toBoolean()
        val showLongTapMenuForEmptyArticle = context.resources.getString(R.string.article_show_long_tap_menu_for_empty_article).toBoolean()

        val openArticleInSeparateViewController =
                context.resources.getBoolean(R.bool.article_open_in_separate_viewcontroller)

        var singleTapZoomDefault = context.getString(R.string.settings_single_tap_zoom_default).toBoolean()
        val showSection = context.resources.getBoolean(R.bool.article_show_section)
        // The resource must be integer text. fromValue then maps 0, 1 and 2 to Free, RequiresLogin
        // and RequiresSubscription, and any other number, such as 7, to Free.
        val channelFeedArticleAccessMode = ChannelFeedArticleAccessMode.fromValue(context.getString(R.string.channel_feed_article_access_mode).toInt())
        val channelFeedArticleAccessModeTrial = context.getString(R.string.newsfeed_api_enable_trial).toBoolean()
        val isZoomInOnPageViewSwitchEnabled = context.resources.getString(R.string.settings_zoom_in_on_page_view_switch_enable).toBoolean()

        // isOfflineActionsSupported, addCornerPageMenu and pageviewImpressionThreshold are not
        // passed and keep their defaults of false, false and 5000.
        this.readingSettings = ReadingSettings(
                minArticleWidth = minArticleWidth,
                isAddWatermark = isAddWatermark,
                watermarkFormat = watermarkFormat,
                isArticleToolbarPageViewButtonEnabled = isArticleToolbarPageViewButtonEnabled,
                isArticleToolbarListenButtonEnabled = isArticleToolbarListenButtonEnabled,
                isArticleToolbarCopyEnabled = isArticleToolbarCopyEnabled,
                isArticleHashsymbolInHashtagEnabled = isArticleHashsymbolInHashtagEnabled,
                isArticleOnlineShowByLine = isArticleOnlineShowByLine,
                showSimilarArticle = showSimilarArticle,
                isNavigationPanelEnabled = isNavigationPanelEnabled,
                showBookmarkSection = showBookmarkSection,
                showLongTapMenuForEmptyArticle = showLongTapMenuForEmptyArticle,
                openArticleInSeparateViewController = openArticleInSeparateViewController,
                singleTapZoomDefault = singleTapZoomDefault,
                showSection = showSection,
                channelFeedArticleAccessMode = channelFeedArticleAccessMode,
                channelFeedArticleAccessModeTrial = channelFeedArticleAccessModeTrial,
                localTTSDefault = context.getString(R.string.reading_localtts_default).toBoolean(),
                isZoomInOnPageViewSwitchEnabled = isZoomInOnPageViewSwitchEnabled)


        // The banner order string is stored unsplit, unlike the onboarding placeholder orders
        // below.
        this.publicationsHubBannersSettings = PublicationsHubBannersSettings(publicationsHubBannersOrder = context.getString(R.string.pubhub_banners_order))
        // Build params
        this.oemBuildParams = OemBuildParams(
                publisherChannel = context.getString(R.string.publisher_channel_id),
                publisherPushTopicChannel = context.getString(R.string.publisher_push_topic_id),
                homeCollectionId =  context.getString(R.string.home_collection_id),
                homeCollectionName = context.getString(R.string.home_collection_name),
                mandatoryAuthorization = context.getString(R.string.mandatory_authentication).toBoolean(),
                singleTitleMode = context.getString(R.string.single_title_mode).toBoolean(),
                showFreeIcon = context.getString(R.string.show_free_icon).toBoolean(),
                showFreeIconOnboarding = context.getString(R.string.show_free_icon_onboarding).toBoolean(),
                showSplashLogin = context.getString(R.string.show_login_in_splash).toBoolean(),
                bundlesSupported = context.getString(R.string.bundles_support).toBoolean(),
                sampleIssuesCids = context.getString(R.string.sample_issues_cids).split(",")
                        .map { s -> s.trim().toLowerCase(Locale.US) },

                useWebRegistration = context.getString(R.string.web_registration).toBoolean(),
                hideRegister = context.getString(R.string.hide_register).toBoolean(),
                registrationUrl = context.getString(R.string.registration_url),
                updateAccountUrl = context.getString(R.string.web_update_account_url),
                selectBestFrontImage = context.getString(R.string.select_best_front).toBoolean(),
                passwordRecoveryUrl = context.getString(R.string.password_recovery_url),

                newsFeedApi = FeedType.fromValue(AsyncIo.parseIntOrDefault(context.getString(R.string.newsfeed_api), 0)),
                autodownloadPromptCount = context.getString(R.string.autodownload_prompt_count).toInt(),
                autodownloadPromptDaysDelay = context.getString(R.string.autodownload_prompt_days_delay).toInt(),
                isFreeApp = context.getString(R.string.is_free_app).toBoolean(),
                webUpdateSubscriptionUrl = context.getString(R.string.web_update_subscription_url),
                skipLibraryHubPage = context.getString(R.string.skip_library_hub_page).toBoolean() ||
                        !this.featureFlags.isBookmarksEnabled,

                onlineViewParams =
                    run {
                        // This run block builds onlineViewParams. A failure reading the location
                        // index falls back to Unknown instead of aborting construction.
                        val defaultLocation = OnlineViewLocation.Unknown
                        val onlineViewLocationValue = context.getString(R.string.onlineview_location)
                        val onlineViewLocation = try {
                            // The resource text is an index into the enum's declaration order: 0
                            // gives More, 1 gives About and 2 gives Unknown. Non-integer text
                            // throws NumberFormatException, and an index such as 5 throws
                            // ArrayIndexOutOfBoundsException; both are caught below.
                            OnlineViewLocation.values()[onlineViewLocationValue.toInt()]

                        } catch (e: Exception) {
                            defaultLocation
                        }

                        // The URL and button title are passed exactly as read, with no check that
                        // they are non-empty.
                        OnlineViewParams(context.getString(R.string.online_url),
                                context.getString(R.string.online_button_title), onlineViewLocation) },

                manageDevicesUrl = context.getString(R.string.manage_devices_url),
                checkDownloadLicense = context.getString(R.string.check_download_license).toBoolean(),
                showGdprConsentBanner = context.getString(R.string.show_gdpr_consent_banner).toBoolean(),
                isPopupArticleView = context.getString(R.string.is_popup_article_view_allowed).toBoolean(),
                pianoClientId = context.getString(R.string.piano_client_id),
                pianoClientBaseUrl = context.getString(R.string.piano_client_base_url)
        )

        // FeedType.fromValue returns Unknown when the number matches no feed type, for example 9.
        // In that case the feed type is inferred from other build params.
        if (this.oemBuildParams.newsFeedApi == FeedType.Unknown) {

            this.oemBuildParams.newsFeedApi =
                    when {
                        // A home collection id takes precedence: if both it and a publisher
                        // channel are set, the feed becomes Bookmarks.
                        this.oemBuildParams.homeCollectionId.isNotEmpty() -> FeedType.Bookmarks

                        // Used only when no home collection id is set. With neither set, the feed
                        // is None.
                        this.oemBuildParams.publisherChannel.isNotEmpty() -> FeedType.Channel

                        else -> FeedType.None
                    }
        }

        // Single title mode turns onboarding off whatever the resource says.
        val isOnboardingEnabled = context.getString(R.string.enroll_in_onboarding).toBoolean() &&
                                  !this.oemBuildParams.singleTitleMode

        // Split on commas without trimming, so "a, b" gives [a, " b"] with the space kept.
        val interestPlaceholdersOrder = context.getString(R.string.onboarding_interest_placeholders_order).split(",")
        val publicationPlaceholdersOrder = context.getString(R.string.onboarding_publication_placeholders_order).split(",")
        // isOnboardingEnabled fills the isOnboardingSupported field by position.
        this.onboardingSettings = OnboardingSettings(isOnboardingEnabled, interestPlaceholdersOrder,
                                               publicationPlaceholdersOrder)

        this.experimentSettings = ExperimentSettings()

        this.advertisementSettings = AdvertisementSettings(
            isAdvertisementDisplayEnabled = context.getString(R.string.advertisement_display_support).toBoolean()
        )

        this.applyLocale()
    }

    /**
     * Applies locale process-wide. Locale.setDefault changes the JVM default, and
     * updateConfiguration pushes a Configuration carrying that locale into the Context's
     * resources. Does nothing while locale is null. It does not rebuild ClientInfo.application,
     * whose acceptLanguage was computed from the default locale during construction.
     */
    fun applyLocale() {

        val locale = this.locale ?: return

        Locale.setDefault(locale)
        // A fresh Configuration is created, and only its locale is set by this code before it is
        // handed to updateConfiguration with null display metrics.
        val configuration = Configuration()
        configuration.locale = locale
        this.context.resources.updateConfiguration(configuration, null)
    }

    /**
     * Describes the device, OS and app as three JsonObjects and stores them on ClientInfo,
     * replacing any earlier values. It reads only context and global state, which is why init can
     * call it before the grouped properties exist.
     */
    fun populateDeviceInfo() {

        val deviceInfo = JsonObject()
        // The pixel size is divided by density and truncated to whole units. For example,
        // 1080x2340 pixels at density 2.75 gives 392x850.
        val size = FilterFactory.getDisplaySize(this.context)
        deviceInfo.addProperty("screenSize",
                    "${(size.x / FilterFactory.density).toInt()}x${(size.y / FilterFactory.density).toInt()}")

        // type is one of two fixed texts, tablet or mobile, chosen by FilterFactory.isTablet.
        deviceInfo.addProperty("type", if (FilterFactory.isTablet()) "tablet" else "mobile")
        deviceInfo.addProperty("model", Build.MODEL)
        deviceInfo.addProperty("vendor", Build.MANUFACTURER)

        // The density is stored as a number, not as text, unlike screenSize.
        deviceInfo.addProperty("devicePixelRatio", FilterFactory.density)

        ClientInfo.device = deviceInfo

        val os = JsonObject()
        os.addProperty("name", "Android")
        os.addProperty("version", "${Build.VERSION.RELEASE}")
        ClientInfo.os = os

        val application = JsonObject()
        application.addProperty("name", "native")

        // Looks up this app's own package with no extra flags, to read its version code.
        val pInfo = this.context.packageManager.getPackageInfo(this.context.packageName, 0)

        // longVersionCode exists from API 28 (P). Older releases fall back to the int versionCode,
        // and both fit the Number type used here.
        val longCode: Number = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            pInfo.longVersionCode

        } else {
            pInfo.versionCode

        } 

        // The version code is sent as text; for example, 6401 becomes "6401".
        application.addProperty("version", "$longCode")
        // majorVersion is a fixed literal and does not follow the package version code.
        application.addProperty("majorVersion", "6.4")
        // Built from the default locale at call time, with the language passed through
        // LanguageCodes.normalize and the result lower-cased. For example, language en and country
        // GB give en-gb when normalize leaves en unchanged.
        val acceptLanguage = "${LanguageCodes.normalize(Locale.getDefault().language)}-${Locale.getDefault().country}".lowercase(Locale.getDefault())
        application.addProperty("acceptLanguage", acceptLanguage)
        application.addProperty("touchSupported", true)
        ClientInfo.application = application
    }

    /**
     *  SDK Mode options
     * */
    data class SdkModeOptions(
            var allowAddAccount: Boolean = true,
            var disableSuggestInstallReaderApp: Boolean = false,
            var showExitButton : Boolean = false,
            var showHomeFeedButton : Boolean = false,
            var showCatalogButton : Boolean = false,
            var showMyLibraryButton : Boolean = false,
            var showAccountsButton : Boolean = false,
            var showSettingsButton : Boolean = false,
            var showBookmarksButton : Boolean = false,
            var exitButtonText : String?,
            var forceWakeLock: Boolean = false
    )

    /**
     * Navigation Options
     *  */
    data class NavigationOptions(
            var isHelpEnabled: Boolean = false,
            var isOpinionTrends: Boolean = false,
            var isHotSpotMapEnabled: Boolean = false,
            var isSettingsToolbarEnabled: Boolean = false,
            var isCatalogEnabled: Boolean = false
    )

    /**
     *  App mode settings
     * */
    data class AppMode(
            val isSmartEdition: Boolean,
            val isInstantApp: Boolean,
            val isOfflineMode: Boolean,
            var isSdkMode: Boolean,
            var isSdkSimplifiedMode: Boolean)

    /**
     * Feature flags
     * */
    data class FeatureFlags(
            var isSmartFlowEnabled: Boolean = false,
            var isInterestSearchEnabled: Boolean = false,
            var isArticleSearchV2Enabled: Boolean = false,
            var isSmartSearchEnabled: Boolean = false,
            var isNewsfeedEnabled: Boolean = false,
            var isBookmarksEnabled: Boolean = false,
            var isBookmarksDialogEnabled: Boolean = false,
            var isBookmarksPageSetsEnabled: Boolean = false,
            var isOpinionEnabled: Boolean = false,
            var isGooglePlayEnabled: Boolean = false,
            var isUserChannelEnabled: Boolean = false,
            var isHideSharing: Boolean = false,
            var isVoteEnabled: Boolean = false,
            var isCommentsEnabled: Boolean = false,
            var isHotspotsEnable: Boolean = false,
            var isBeaconsEnabled: Boolean = false,
            var isTranslateEnabled: Boolean = false,
            var isSocialSigninEnabled: Boolean = false,
            var isPianoSigninEnabled: Boolean = false,
            var isFavouriteEnabled: Boolean = false,
            var isRadioSupported: Boolean = true,
            var screenshotDisabledCids: List<String> = listOf(),
            var isHideRegister: Boolean = false,
            var isShowCustomerSupport: Boolean = false,
            var isThemeSwitchingEnabled: Boolean = false,
            var isNewPaymentFlowEnabled: Boolean = false,
			var useSystemRateUs: Boolean = false,
            var hyphenationDisabled: Boolean = false,
            var rateUsPromptDisabled: Boolean = true
    )

    /**
     * Settings options
     * */
    data class SettingsOption(
            var isInfoEnabled: Boolean = false,
            var isTipsEnabled: Boolean = false,
            var isDataStoragePathEnabled: Boolean = false,
            var isBackgroundUpdatesEnabled: Boolean = false,
            var isSmartZoomEnabled: Boolean = false,
            var isFullscreenEnabled: Boolean = false,
            var isFullscreenHighlightsEnabled: Boolean = false,
            var isPostponeSleepEnabled: Boolean = false,
            var prefFeedbackEmail: String? = null,
            var prefFeedbackPhoneNumber: String? = null,
            var autoCleanupDefault: Int = -1,
            var isAccountManagementEnabled: Boolean = false,
            var isDeviceAccountManagementEnabled: Boolean = false,
            var isSubscriptionManagementEnabled: Boolean = false,
            var isRadioSupport: Boolean = false,
            var isLocalTTSAvailable: Boolean = false,
            var isSubscriptionChangeAllowed: Boolean = false,
            var isCreditCardManagementEnabled: Boolean = false
    )

    /**
     * Analytics settings
     * */
    data class AnalyticsSettings(
            var isEnableGoogleAnalytics: Boolean = false,
            var googleAnalyticsWebId: String? = null)

    /**
     * Catalog settings
     * */
    data class CatalogSettings(
            var defaultAppPanel: Int,
            var booksSection: Boolean,
            var usePublicationDetailsAsOrderView: Boolean,
            var presentIssueAsExemplar: Boolean,
            var nonContextualSearchEnabled: Boolean,
            var issueOpenOrderIfNotDownloaded: Boolean,
            var issueOpenOrderAllowDirectOpen: Boolean,
            var updateInterval: Int,
            var issueBalanceAlert: Int,
            var cidPrivilege: String,
            var isShowTrialAlert: Boolean
    )

    /**
     * Parsed from an integer resource by fromValue, which matches the value field rather than the
     * ordinal.
     */
    enum class ChannelFeedArticleAccessMode(val value: Int) {

        Free(0),

        RequiresLogin(1),

        RequiresSubscription(2);

        companion object {

            /**
             * A linear search over the entries; any value with no match returns Free.
             */
            fun fromValue(value: Int): ChannelFeedArticleAccessMode {

                return ChannelFeedArticleAccessMode.values().firstOrNull {it.value == value} ?: Free

            }
        }
    }

    /**
     * Reading settings
     * */
    data class ReadingSettings(
            var minArticleWidth: Int = 0,
            var isAddWatermark: Boolean = true,
            var watermarkFormat: String = "",
            var isArticleToolbarPageViewButtonEnabled: Boolean = false,
            var isArticleToolbarListenButtonEnabled : Boolean = false,
            var isArticleToolbarCopyEnabled: Boolean = false,
            var isArticleHashsymbolInHashtagEnabled : Boolean = false,
            var isArticleOnlineShowByLine: Boolean = false,
            var isOfflineActionsSupported: Boolean = false,
            var showSimilarArticle: Boolean = false,
            var isNavigationPanelEnabled: Boolean = true,
            var showBookmarkSection: Boolean = true,
            var addCornerPageMenu: Boolean = false,
            var showLongTapMenuForEmptyArticle: Boolean = false,
            var openArticleInSeparateViewController: Boolean = true,
            var singleTapZoomDefault: Boolean = false,
            var showSection: Boolean = false,
            var channelFeedArticleAccessMode: ChannelFeedArticleAccessMode = ChannelFeedArticleAccessMode.Free,
            var channelFeedArticleAccessModeTrial: Boolean = false,
            var localTTSDefault: Boolean = false,
            var isZoomInOnPageViewSwitchEnabled: Boolean = true,
            var pageviewImpressionThreshold: Int = 5000
    )

    /**
     * About info settings
     * */
    data class AboutInfoSettings(
            var facebookUrl: String? = null,
            var twitterUrl: String? = null,
            var instagramUrl: String? = null,
            var youtubeUrl: String? = null,
            var privacyPolicyUrl: String? = null,
            var legalUrl: String? = null
    )

    /**
     * Params set by OEM bundle
     * */
    data class OemBuildParams(
            var publisherChannel: String = "",
            var publisherPushTopicChannel: String = "",
            var homeCollectionId: String = "",
            var homeCollectionName: String = "",
            var mandatoryAuthorization: Boolean = false,
            var singleTitleMode: Boolean = false,
            var showFreeIcon: Boolean = false,
            var showSplashLogin: Boolean = false,
            var bundlesSupported: Boolean = false,
            var sampleIssuesCids: List<String> = listOf(),
            var useWebRegistration: Boolean = false,
            var registrationUrl: String = "",
            var updateAccountUrl: String = "",
            var selectBestFrontImage: Boolean = false,
            var hideRegister: Boolean = false,
            var passwordRecoveryUrl: String = "",
            var webUpdateSubscriptionUrl: String = "",
            var newsFeedApi: FeedType = FeedType.None,
            var latestIssuesEnabled: Boolean = true,
            var autodownloadPromptCount: Int = 0,
            var autodownloadPromptDaysDelay: Int = 0,
            var isFreeApp: Boolean = false,
            var skipLibraryHubPage: Boolean = false,
            var onlineViewParams: OnlineViewParams = OnlineViewParams("", "", OnlineViewLocation.Unknown),
            var manageDevicesUrl: String = "",
            var showFreeIconOnboarding: Boolean = false,
            var checkDownloadLicense: Boolean = false,
            var showGdprConsentBanner: Boolean = false,
            var isPopupArticleView: Boolean = false,
            var pianoClientId: String = "",
            var pianoClientBaseUrl: String = ""
    )

    /**
     * Filled from the enroll_in_onboarding flag and two comma-split placeholder order lists.
     */
    data class OnboardingSettings(
            var isOnboardingSupported: Boolean = false,
            var interestPlaceholdersOrder: List<String> = listOf(),
            var publicationPlaceholdersOrder: List<String> = listOf()
    )

    /**
     * Constructed in init with no arguments, so each variant stays 0 unless other code changes it.
     */
    data class ExperimentSettings(
            // signInTextsVariant: 0 -default,
            var signInTextsVariant: Int = 0,
            var onboardingBannerTextsVariant: Int = 0,
            var publicationDetailsSubscribeButtonText: Int = 0
    )

/**
 * Holds the banner order as one unsplit string. The field has no default, so a value must always
 * be passed.
 */
data class PublicationsHubBannersSettings(
    var publicationsHubBannersOrder: String
)

    /**
     * Mapped from an integer resource by fromValue, which matches the value field.
     */
    enum class FeedType(val value: Int) {
        // Unknown is the result for any unmatched number and tells init to infer the feed type;
        // init never leaves it in newsFeedApi.
        Unknown(-1),
        None(0),
        HomeFeed(1),
        PublicationsRSSFeed(2),
        Channel(3),
        Bookmarks(4);

        companion object {

            public fun fromValue(value: Int): FeedType {

                return FeedType.values().firstOrNull {it.value == value} ?: Unknown

            }
        }

    }

    /**
     * Built in init from the online_url, online_button_title and onlineview_location resources.
     * The default in OemBuildParams uses empty strings and Unknown.
     */
    data class OnlineViewParams(
            var onlineViewUrl: String,
            var onlineViewTitle: String,
            var location: OnlineViewLocation
    )

    /**
     * Declaration order matters, because init indexes values() by the resource number; reordering
     * or inserting entries changes which location a given number selects.
     */
    enum class OnlineViewLocation {
        More,
        About,
        Unknown;

        companion object
    }

    /**
     * Built once from app_id and the kym_enabled bool. Its fields are val, so they cannot change
     * after construction.
     */
    data class AppBuild(
            val isPrimaryPartnerBuild: Boolean,
            val isSecondaryPartnerBuild: Boolean,
            val kymEnabled: Boolean = false
    )

    /**
     * Holds one flag read from the advertisement_display_support string.
     */
    data class AdvertisementSettings(
        var isAdvertisementDisplayEnabled: Boolean = false
    )
}
