/*
 * An abstract ViewModelProvider.Factory base that hands subclasses app services, each looked up in
 * ServiceProvider by its FeatureCore key and cast to the type the property declares. Every
 * property is lazy, so a service is looked up on first read and then cached for the life of that
 * factory instance. A key registered with the wrong type surfaces as a ClassCastException on first
 * read, not when the factory is built. The protected functions at the end return those same cached
 * instances to callers that prefer calling a function.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import androidx.lifecycle.ViewModelProvider
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService

/**
 * Subclasses build their view models in create, pulling dependencies from the protected services
 * below.
 */
abstract class BaseViewModelFactory : ViewModelProvider.Factory {

    /**
     * Kotlin's default lazy is synchronized, so the lookup and cast run at most once per factory,
     * even when threads race on first access.
     */
    protected val userSessionManager: UserSessionManager by lazy { ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager }

    /**
     * No function accessor is declared for this service, so subclasses can reach it only through
     * the property.
     */
    protected val coachingStatsService: ICoachingStatsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.COACHING_STATS) as ICoachingStatsService
    }

    protected val analyticsService: IAnalyticsManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
    }

    protected val synchronizationService: SynchronizationService by lazy {
        ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService
    }

    /**
     * A subclass that never reads this property never triggers a lookup for LIBRARY_BOOK_CONTENT.
     */
    protected val libraryBookContentDatasource: ILibraryBookContentDatasource by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    }

    protected val appConfigurationsService: IAppConfigurationService by lazy {
        ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
    }

    protected val libraryService: LibraryService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
    }

    /**
     * Like coachingStatsService, this service has no function accessor below.
     */
    protected val mediasService: IMediaService by lazy {
        ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService
    }

    protected val appEventsService: AppEventsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
    }
    protected val nomadPlusService: INomadPlusManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
    }
    /**
     * Resolved through ServiceProvider like the others, so subclasses share whatever instance is
     * registered under SHARED_PREFS.
     */
    protected val sharedPreferencesUtils: SharedPreferencesUtils by lazy {
        ServiceProvider.getCoreService(FeatureCore.SHARED_PREFS) as SharedPreferencesUtils
    }

    protected val exerciseProgressionsService: ExerciseProgressionsService by lazy {
        ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
    }

    protected val profilingService: IProfilingService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_PROFILING) as IProfilingService
    }

    /**
     * The same services called as functions (getUserSessionManager()...). The JVM names differ
     * from the property getters they return.
     */
    @JvmName("getUserSessionManagerOf")
    protected fun getUserSessionManager(): UserSessionManager = userSessionManager
    /**
     * Without the renames, each function and its property getter would compile to the same JVM
     * signature (for example getAnalyticsService()), and the class would not compile.
     */
    @JvmName("getAnalyticsServiceOf")
    protected fun getAnalyticsService(): IAnalyticsManager = analyticsService
    @JvmName("getSynchronizationServiceOf")
    protected fun getSynchronizationService(): SynchronizationService = synchronizationService
    @JvmName("getLibraryBookContentDatasourceOf")
    protected fun getLibraryBookContentDatasource(): ILibraryBookContentDatasource = libraryBookContentDatasource
    @JvmName("getAppConfigurationsServiceOf")
    protected fun getAppConfigurationsService(): IAppConfigurationService = appConfigurationsService
    @JvmName("getLibraryServiceOf")
    protected fun getLibraryService(): LibraryService = libraryService
    @JvmName("getAppEventsServiceOf")
    protected fun getAppEventsService(): AppEventsService = appEventsService
    @JvmName("getNomadPlusServiceOf")
    protected fun getNomadPlusService(): INomadPlusManager = nomadPlusService
    @JvmName("getSharedPreferencesUtilsOf")
    protected fun getSharedPreferencesUtils(): SharedPreferencesUtils = sharedPreferencesUtils
    @JvmName("getExerciseProgressionsServiceOf")
    protected fun getExerciseProgressionsService(): ExerciseProgressionsService = exerciseProgressionsService
    /**
     * Calling any of these accessors first forces the property's lazy lookup, so it can throw the
     * same ClassCastException a direct property read would.
     */
    @JvmName("getProfilingServiceOf")
    protected fun getProfilingService(): IProfilingService = profilingService
}
