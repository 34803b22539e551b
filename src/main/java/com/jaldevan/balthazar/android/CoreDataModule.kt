/*
 * Serves as the core data module. It declares the core features, forwards the app's configuration
 * to CoreServiceProvider and sets up the member-data and library ObjectBox stores. It also wipes
 * stored data across the core services and every module service that keeps storage. configure and
 * getServiceProvider only hand values on to the CoreServiceProvider singleton. initStorage and
 * clearStorage look services up through ServiceProvider, so those lookups depend on the providers
 * having been set up.
 */
package com.jaldevan.balthazar.android

import android.content.Context
import android.os.Handler
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.objectbox.MemberDataObjectBox
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.library.database.LibraryObjectBox
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.nomadplus.service.IPurchaseSDKWrapper
import com.squareup.moshi.JsonAdapter

/**
 * Core IDataModule implementation.
 */
object CoreDataModule : IDataModule {

    // IDataModule implementation

    override fun getFeatures(): List<Feature> =
            listOf(FeatureCore.LIBRARY,
                    FeatureCore.USER_PREFERENCES,
                    FeatureCore.COACHING_STATS,
                    FeatureCore.FAVORITES,
                    FeatureCore.APP_EVENTS,
                    FeatureCore.PLANNING)

    // Module implementation

    fun configure(dataModules: List<IDataModule>,
                  buildVersionName: String,
                  buildType: String,
                  adamApiKey: String,
                  adamEnvironmentUrl: () -> String,
                  isRootAssociationAllowedForContentSync: Boolean,
                  syncMediaAllExceptContent: Boolean,
                  initialContentDatabaseAssetFileName: String?,
                  getPurchaseSDKWrapper: () -> IPurchaseSDKWrapper,
                  isNomadPlusEnabledInLocalAppConfig: Boolean,
                  isPurchaseConfiguredForApp: Boolean,
                  isSingleProductConfiguredForApp: Boolean,
                  getFentenoKey: () -> String,
                  isAppEventsEnabledForApp: Boolean,
                  isCoachingStatsEnabledForApp: Boolean,
                  isFavoritesEnabledForApp: Boolean,
                  isAutoLoggingApp: Boolean,
                  isDebugModeAllowed: () -> Boolean,
                  isDebugScreenshotModeEnabled: () -> Boolean,
                  isDebugCoachingOptionsMultiplierEnabled: () -> Boolean,
                  modulesMoshiCustomAdapters: List<JsonAdapter<*>>) {

        // Every argument is forwarded unchanged by name. The function-typed parameters, such as
        // adamEnvironmentUrl and getFentenoKey, are passed as lambdas, so their values are only
        // computed when CoreServiceProvider invokes them.
        CoreServiceProvider.initWithConfiguration(dataModules = dataModules,
                buildVersionName = buildVersionName,
                buildType = buildType,
                adamApiKey = adamApiKey,
                adamEnvironmentUrl = adamEnvironmentUrl,
                isRootAssociationAllowedForContentSync = isRootAssociationAllowedForContentSync,
                syncMediaAllExceptContent = syncMediaAllExceptContent,
                initialContentDatabaseAssetFileName = initialContentDatabaseAssetFileName,
                getPurchaseSDKWrapper = getPurchaseSDKWrapper,
                isNomadPlusEnabledInLocalAppConfig = isNomadPlusEnabledInLocalAppConfig,
                isPurchaseConfiguredForApp = isPurchaseConfiguredForApp,
                isSingleProductConfiguredForApp = isSingleProductConfiguredForApp,
                getFentenoKey = getFentenoKey,
                isAppEventsEnabledForApp = isAppEventsEnabledForApp,
                isCoachingStatsEnabledForApp = isCoachingStatsEnabledForApp,
                isFavoritesEnabledForApp = isFavoritesEnabledForApp,
                isAutoLoggingApp = isAutoLoggingApp,
                isDebugModeAllowed = isDebugModeAllowed,
                isDebugScreenshotModeEnabled = isDebugScreenshotModeEnabled,
                isDebugCoachingOptionsMultiplierEnabled = isDebugCoachingOptionsMultiplierEnabled,
                modulesMoshiCustomAdapters = modulesMoshiCustomAdapters)
    }

    /**
     * Each call re-runs initWithApplicationContext with the given context and offline flag, then
     * returns the same CoreServiceProvider object rather than a new provider.
     */
    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider {
        CoreServiceProvider.initWithApplicationContext(appContext, isFullOfflineApp)
        return CoreServiceProvider
    }

    /**
     * Both ObjectBox stores are initialised first. The content manager lookup comes after them,
     * and its returned instance is not kept here.
     */
    override fun initStorage(appContext: Context) {
        MemberDataObjectBox.init(appContext)
        LibraryObjectBox.init(appContext)
        ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE)
    }

    /**
     * Steps run in order: stop synchronization, stop and clear coaching stats, drop cached
     * progression results, delete each storage-backed module service's data, then remove stored
     * content and media. File storage is cleared last through a Handler post 5000 ms later, so it
     * runs after this method has returned. Because the no-argument Handler binds to the calling
     * thread's Looper, this method must be called on a thread that has one.
     */
    override fun clearStorage() {
        ServiceProvider.getCoreService<SynchronizationService>(FeatureCore.SYNCHRONIZATION).stopCurrentSynchronizationBeforeNewSynchronization()

        // stopTracking(false) runs before clear, so tracking is halted before its collected stats
        // are cleared.
        ServiceProvider.getCoreService<ICoachingStatsService>(FeatureCore.COACHING_STATS).let {
            it.stopTracking(false)
            it.clear()
        }

        // Clear content etc.
        ServiceProvider.getCoreService<ExerciseProgressionsService>(FeatureCore.PROGRESSIONS_EXERCISE).invalidateCachedContentResults()

        // Clear data providers
        val moduleServices = getServicesInModules()
        // Only services that implement IDataProviderWithStorage are cleared, and any other service
        // is skipped. An empty service list deletes nothing.
        moduleServices.filterIsInstance<IDataProviderWithStorage>().forEach {
            it.deleteStoredData()
        }

        ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE).let { contentManager ->
            contentManager.deleteStoredContent()
            // Media files are deleted after the stored content, through the same content manager
            // instance.
            contentManager.deleteAllMediaFiles()
        }

        // Clean file storage content after 5s
        Handler().postDelayed({ ServiceProvider.getCoreService<FileContentStorage>(FeatureCore.FILE_STORAGE).deleteStoredContent() }, 5000)
    }
}
