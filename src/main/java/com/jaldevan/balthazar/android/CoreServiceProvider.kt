/*
 * Acts as the process-wide registry that turns a FeatureCore key into a ready service instance.
 * The app calls initWithApplicationContext and initWithConfiguration to fill the object's fields,
 * and both must run before getCoreService is used, since most accessors read lateinit fields.
 * getCoreService sends each key to one private accessor. Each accessor builds its service through
 * that class's getInstance and calls the other accessors for its dependencies, so one request can
 * walk much of the graph. Nothing is cached in this object: every call repeats the whole chain of
 * getInstance calls.
 */
package com.jaldevan.balthazar.android

import android.content.Context

import com.jaldevan.balthazar.android.appConfiguration.network.service.AppConfigurationService
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.database.DBContentManager
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.content.service.LibraryBookContentDatasource
import com.jaldevan.balthazar.android.content.service.MediaService
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.mocks.MockManager
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.synchronization.UserDataSynchronizationService
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.CoachingStatsService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.memberData.coaching.service.MockCoachingStatsService
import com.jaldevan.balthazar.android.memberData.favorites.service.FavoriteService
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.memberData.planning.service.IPlanningService
import com.jaldevan.balthazar.android.memberData.planning.service.PlanningService
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.nomadplus.service.IPurchaseSDKWrapper
import com.jaldevan.balthazar.android.nomadplus.service.NomadPlusSubscriptionManager
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.moshi.JsonAdapter

object CoreServiceProvider: IServiceProvider {

    /**
     * Set only by initWithApplicationContext. Nearly every accessor reads it, so calling any of
     * them first throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context
    /**
     * When true, getNetworkManager returns a MockManager instead of the Retrofit client and never
     * reads adamApiKey, adamEnvironmentUrl or modulesMoshiCustomAdapters.
     */
    private var isFullOfflineApp: Boolean = false

    private var isRootAssociationAllowedForContentSync: Boolean = false
    private var syncMediaAllExceptContent: Boolean = false

    /**
     * Nullable and forwarded unchanged to DBContentManager.getInstance. Unlike the lateinit
     * fields, null is a legal value here.
     */
    private var initialContentDatabaseAssetFileName: String? = null
    /**
     * Fallback only: getNetworkManager uses it when shared preferences hold no parent key.
     */
    private lateinit var adamApiKey: String
    /**
     * Stored as a function so the base URL is read again on each getNetworkManager call rather
     * than fixed at configuration time.
     */
    private lateinit var adamEnvironmentUrl: (() -> String)

    /**
     * These flags are copied once by initWithConfiguration and handed by value to the services
     * each time one is built. Changing them needs another initWithConfiguration call.
     */
    private var isNomadPlusEnabledInLocalAppConfig: Boolean = false
    private var isPurchaseConfiguredForApp: Boolean = false
    private var isSingleProductConfiguredForApp: Boolean = false
    private var isAppEventsEnabledForApp: Boolean = false
    private var isCoachingStatsEnabledForApp: Boolean = false
    private var isFavoritesEnabledForApp: Boolean = false

    private var isAutoLoggingApp: Boolean = false

    /**
     * getFentenoKey is passed uninvoked to the subscription manager, while getPurchaseSDKWrapper
     * is invoked on every nomadPlusManager call.
     */
    private lateinit var getFentenoKey: (() -> String)
    private lateinit var getPurchaseSDKWrapper: (() -> IPurchaseSDKWrapper)

    private lateinit var appBuildType: String
    private lateinit var appBuildVersionName: String

    /**
     * coachingStatsService invokes isDebugScreenshotModeEnabled on each call, so toggling it
     * switches between real and mock coaching stats without reinitialising. The other two are
     * passed on uninvoked.
     */
    private lateinit var isDebugModeAllowed: (() -> Boolean)
    private lateinit var isDebugScreenshotModeEnabled: (() -> Boolean)
    private lateinit var isDebugCoachingOptionsMultiplierEnabled: (() -> Boolean)

    /**
     * Spread as varargs, in list order, into both synchronization services.
     */
    private lateinit var dataModules: List<IDataModule>
    /**
     * Spread as varargs into RetrofitManager.getInstance.
     */
    private lateinit var modulesMoshiCustomAdapters: List<JsonAdapter<*>>

    fun initWithApplicationContext(applicationContext: Context, isFullOfflineApp: Boolean) {
        // Keeps the application-wide Context rather than whatever component was passed in, so this
        // process-lifetime object does not hold that component alive.
        this.appContext = applicationContext.applicationContext
        this.isFullOfflineApp = isFullOfflineApp
    }

    /**
     * Copies every argument into its field without validation. The lambdas are stored, not called,
     * so they may depend on state that becomes ready later. A second call overwrites all fields,
     * and later accessor calls use the new values.
     */
    fun initWithConfiguration(dataModules: List<IDataModule>,
                              buildVersionName: String,
                              buildType: String,
                              adamApiKey: String,
                              adamEnvironmentUrl: (() -> String),
                              isRootAssociationAllowedForContentSync: Boolean,
                              syncMediaAllExceptContent: Boolean,
                              initialContentDatabaseAssetFileName: String?,
                              getPurchaseSDKWrapper: (() -> IPurchaseSDKWrapper),
                              isNomadPlusEnabledInLocalAppConfig: Boolean,
                              isPurchaseConfiguredForApp: Boolean,
                              isSingleProductConfiguredForApp: Boolean,
                              getFentenoKey: (() -> String),
                              isAppEventsEnabledForApp: Boolean,
                              isCoachingStatsEnabledForApp: Boolean,
                              isFavoritesEnabledForApp: Boolean,
                              isAutoLoggingApp: Boolean,
                              isDebugModeAllowed: (() -> Boolean),
                              isDebugScreenshotModeEnabled: (() -> Boolean),
                              isDebugCoachingOptionsMultiplierEnabled: (() -> Boolean),
                              modulesMoshiCustomAdapters: List<JsonAdapter<*>>
    ) {
        this.appBuildType = buildType
        this.appBuildVersionName = buildVersionName
        this.adamApiKey = adamApiKey
        this.adamEnvironmentUrl = adamEnvironmentUrl
        this.isRootAssociationAllowedForContentSync = isRootAssociationAllowedForContentSync
        this.syncMediaAllExceptContent = syncMediaAllExceptContent
        this.initialContentDatabaseAssetFileName = initialContentDatabaseAssetFileName
        this.isNomadPlusEnabledInLocalAppConfig = isNomadPlusEnabledInLocalAppConfig
        this.isPurchaseConfiguredForApp = isPurchaseConfiguredForApp
        this.isSingleProductConfiguredForApp = isSingleProductConfiguredForApp
        this.getFentenoKey = getFentenoKey
        this.getPurchaseSDKWrapper = getPurchaseSDKWrapper
        this.isDebugModeAllowed = isDebugModeAllowed
        this.isDebugScreenshotModeEnabled = isDebugScreenshotModeEnabled
        this.isDebugCoachingOptionsMultiplierEnabled = isDebugCoachingOptionsMultiplierEnabled
        this.dataModules = dataModules
        this.isAppEventsEnabledForApp = isAppEventsEnabledForApp
        this.isCoachingStatsEnabledForApp = isCoachingStatsEnabledForApp
        this.isFavoritesEnabledForApp = isFavoritesEnabledForApp
        this.isAutoLoggingApp = isAutoLoggingApp
        this.modulesMoshiCustomAdapters = modulesMoshiCustomAdapters
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getCoreService(serviceType: FeatureCore): T? {
        // Keys not listed here, such as ANALYTICS, reach else and yield null. T is not reified, so
        // as? T does not check the type: a caller asking for the wrong T gets a ClassCastException
        // where it uses the result, not null.
        return when(serviceType) {
            FeatureCore.NETWORK -> getNetworkManager()
            FeatureCore.FILE_STORAGE -> getFileContentStorage()
            FeatureCore.DATABASE_CONTENT_STORAGE -> getDatabaseContentManager()
            FeatureCore.SHARED_PREFS -> sharedPreferences()
            FeatureCore.APP_CONFIG -> appConfigurationService()
            FeatureCore.USER_SESSION -> getUserSessionManager()
            FeatureCore.APP_EVENTS -> appEventsService()
            FeatureCore.COACHING_STATS -> coachingStatsService()
            FeatureCore.NOMAD_PLUS -> nomadPlusManager()
            FeatureCore.MEDIAS -> mediasService()
            FeatureCore.LIBRARY_BOOK_CONTENT -> libraryBookContentDatasource()
            FeatureCore.LIBRARY -> libraryService()
            FeatureCore.SYNCHRONIZATION-> getAppSynchronizationService()
            FeatureCore.PROGRESSIONS_V2 -> progressionV2Service()
            FeatureCore.PROGRESSIONS_EXERCISE -> exerciseProgressionService()
            FeatureCore.FAVORITES -> getFavoriteService()
            FeatureCore.USER_PREFERENCES -> userPreferencesService()
            FeatureCore.PLANNING -> planningService()
            else -> null
        } as? T
    }

    /**
     * Needs only appContext and isFullOfflineApp, so it works after initWithApplicationContext
     * alone.
     */
    private fun getFileContentStorage(): FileContentStorage {
        return FileContentStorage.getInstance(appContext, isFullOfflineApp)
    }

    /**
     * The only public accessor. It also builds the user session manager, which needs ANALYTICS
     * from ServiceProvider.
     */
    fun getDatabaseContentManager(): IContentManager {
        return DBContentManager.getInstance(appContext, getFileContentStorage(), initialContentDatabaseAssetFileName, getUserSessionManager())
    }

    private fun sharedPreferences(): SharedPreferencesUtils {
        return SharedPreferencesUtils.getInstance(appContext)
    }

    private fun getNetworkManager(): NetworkManager {
        // Offline mode constructs a new MockManager on every call, with null as its second
        // argument.
        if (isFullOfflineApp) {
            return MockManager(appContext, null)
        }
        // A parent key saved in shared preferences takes priority. If TextUtils.isEmpty reports it
        // empty, the configured adamApiKey is used instead.
        var apiKey = SharedPreferencesUtils.getInstance(appContext).getParentAdamApiKey()
        if (TextUtils.isEmpty(apiKey)) {
            apiKey = adamApiKey
        }
        // orEmpty covers the nullable key type. The !! turns a null from
        // RetrofitManager.getInstance into a NullPointerException here rather than at the caller.
        return RetrofitManager.getInstance(appContext, getUserSessionManager(), adamEnvironmentUrl(), apiKey.orEmpty(), *modulesMoshiCustomAdapters.toTypedArray())!!
    }

    private fun getUserSessionManager(): UserSessionManager {
        // Analytics comes from ServiceProvider, because this object's getCoreService returns null
        // for ANALYTICS. Among the accessors, this one calls only getFileContentStorage. Making it
        // depend on any accessor that calls it back would recurse until stack overflow.
        return UserSessionManager.getInstance(getFileContentStorage(), ServiceProvider.getCoreService(FeatureCore.ANALYTICS), SharedPreferencesUtils.getInstance(appContext))!!
    }

    private fun appConfigurationService(): IAppConfigurationService {
        return AppConfigurationService.getInstance(appContext, getFileContentStorage(), getNetworkManager())
    }

    private fun userPreferencesService(): UserPreferencesService {
        return UserPreferencesService.getInstance(appContext, getNetworkManager(), getUserSessionManager(), isAutoLoggingApp)
    }

    /**
     * Both mediasService and this method call getNetworkManager and getDatabaseContentManager, so
     * one request runs each of those chains twice.
     */
    private fun libraryBookContentDatasource(): ILibraryBookContentDatasource {
        return LibraryBookContentDatasource.getInstance(
                getDatabaseContentManager(),
                mediasService(),
                getNetworkManager()
        )
    }

    private fun mediasService(): IMediaService {
        return MediaService.getInstance(
            getNetworkManager(),
            getDatabaseContentManager(),
            getFileContentStorage()
        )
    }

    /**
     * Through libraryBookContentDatasource and progressionV2Service, this reaches the media
     * service, the content database and app configuration.
     */
    private fun exerciseProgressionService(): ExerciseProgressionsService {
        return ExerciseProgressionsService.getInstance(
            appContext,
            getUserSessionManager(),
            libraryBookContentDatasource(),
            progressionV2Service()
        )
    }

    private fun getFavoriteService(): IFavoriteService {
        return FavoriteService.getInstance(
            appContext,
            getUserSessionManager(),
            getNetworkManager(),
            isFavoritesEnabledForApp
        )
    }

    private fun planningService(): IPlanningService {
        return PlanningService.getInstance(
            appContext,
            getUserSessionManager(),
            getNetworkManager()
        )
    }

    private fun coachingStatsService(): ICoachingStatsService {
        // Example: with coaching stats enabled for the app but screenshot mode on, the first test
        // fails and the mock is returned. Only screenshot mode off together with the feature
        // enabled yields the real service.
        return if (!isDebugScreenshotModeEnabled() && isCoachingStatsEnabledForApp) {
            // The real branch builds exercise progressions and libraryService, which in turn
            // builds nomadPlusManager. The multiplier check is passed as a function, so the
            // service reads it when it needs it.
            CoachingStatsService.getInstance(
                appContext,
                getNetworkManager(),
                exerciseProgressionService(),
                getUserSessionManager(),
                libraryService(),
                getFileContentStorage(),
                isDebugCoachingOptionsMultiplierEnabled
            )
        } else {
            // The mock needs only the context and session manager, so this branch never builds the
            // network manager.
            MockCoachingStatsService.getInstance(appContext, getUserSessionManager())
        }
    }

    private fun appEventsService(): AppEventsService {
        // Needs app configuration and the book content datasource besides the network, so
        // requesting app events also builds the media service and content database.
        return AppEventsService.getInstance(
            appContext,
            getUserSessionManager(),
            SharedPreferencesUtils.getInstance(appContext),
            appConfigurationService(),
            getNetworkManager(),
            libraryBookContentDatasource(),
            isAppEventsEnabledForApp,
            appBuildVersionName,
        )
    }

    private fun progressionV2Service(): ProgressionsV2Service {
        // Shared by exerciseProgressionService and getUserDataSynchronizationService, which both
        // call this method.
        return ProgressionsV2Service.getInstance(
            getUserSessionManager(),
            appConfigurationService(),
            getNetworkManager()
        )
    }

    /**
     * The purchase SDK wrapper is resolved now and may be null. The Fenteno key and debug-mode
     * check are handed over as lambdas and are evaluated only when the manager calls them.
     */
    private fun nomadPlusManager(): INomadPlusManager {
        return NomadPlusSubscriptionManager.getInstance(
                appContext,
                getUserSessionManager(),
                getNetworkManager(),
                ServiceProvider.getCoreService(FeatureCore.ANALYTICS),
                getPurchaseSDKWrapper(),
                appBuildType,
                isNomadPlusEnabledInLocalAppConfig,
                isPurchaseConfiguredForApp,
                isSingleProductConfiguredForApp,
                getFentenoKey,
                isDebugModeAllowed
        )
    }

    /**
     * Because it builds nomadPlusManager, every library service request also invokes
     * getPurchaseSDKWrapper, including requests made through coachingStatsService. The literal
     * true is passed through as given.
     */
    private fun libraryService(): LibraryService {
        return LibraryService.getInstance(
            appContext,
            SharedPreferencesUtils.getInstance(appContext),
            exerciseProgressionService(),
            getDatabaseContentManager(),
            getUserSessionManager(),
            getNetworkManager(),
            nomadPlusManager(),
            appConfigurationService(),
            true
        )
    }

    /**
     * Builds the widest graph: appEventsService, nomadPlusManager and the user-data sync service
     * besides its direct dependencies. A lateinit field left unset by initWithConfiguration will
     * surface here at the latest.
     */
    private fun getAppSynchronizationService(): SynchronizationService {
        return SynchronizationService.getInstance(appContext.applicationContext,
                getUserDataSynchronizationService(),
                getNetworkManager(),
                getDatabaseContentManager(),
                nomadPlusManager(),
                SharedPreferencesUtils.getInstance(appContext),
                appConfigurationService(),
                appEventsService(),
                isRootAssociationAllowedForContentSync,
                syncMediaAllExceptContent,
                *dataModules.toTypedArray())
    }

    /**
     * Receives the same dataModules in the same order as SynchronizationService.
     */
    private fun getUserDataSynchronizationService(): UserDataSynchronizationService {
        return UserDataSynchronizationService.getInstance(appContext.applicationContext,
            getNetworkManager(),
            getUserSessionManager(),
            progressionV2Service(),
            *dataModules.toTypedArray())
    }

    /**
     * Returns null for every FeatureOptional, so no optional feature is served by this provider.
     */
    @Suppress("unused")
    override fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        return null
    }
}
