/*
 * Performs the app's one-time foreground start-up. On the first call with a usable context,
 * initialize sets the network User-Agent data without webview info, applies night mode and the app
 * theme, registers navigation providers and activity behaviors, and starts waiting for the device
 * installation id. It then marks itself initialized, launches a main-scope coroutine that sets the
 * User-Agent data again with webview info and installs the Picasso singleton, and finally
 * configures the NomadPlus service. Core services are fetched lazily from ServiceProvider on first
 * use, so they must be registered there before initialize runs.
 */
package com.jaldevan.balthazar.android.app

import android.content.Context
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.CoreNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.features.AdaptiveNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.features.BusinessNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.features.GamificationNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.features.LibraryNavigationProvider
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.performanceStartTrace
import com.jaldevan.balthazar.android.core.utils.performanceStopTrace
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.NomadAppActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock.TrophyUnlockedActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.picasso.Picasso
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

object ForegroundAppInitializer: AppInitializer {

    /**
     * Only initialize reads or sets this, and nothing resets it, so the guarded body runs at most
     * once per process.
     */
    private var isInitialized = false

    /**
     * Each non-null cast in these lazy properties throws on first access if ServiceProvider
     * returns null or an object of another type.
     */
    private val userSessionManager: UserSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }

    private val networkManager: NetworkManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager
    }

    private val mediasService: IMediaService by lazy {
        ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService
    }

    /**
     * May be null; initFenteno then does nothing.
     */
    private val nomadPlusService: INomadPlusManager? by lazy {
        // The nullable cast lets a missing service become null instead of throwing.
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager?
    }

    private val appConfigurationService: IAppConfigurationService by lazy {
        ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
    }

    private val deviceInstallationIdProvider: IDeviceInstallationProvider by lazy {
        ServiceProvider.getCoreService(FeatureCore.DEVICE_INSTALLATION_ID) as IDeviceInstallationProvider
    }

    private val userPreferencesService: UserPreferencesService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_PREFERENCES) as UserPreferencesService
    }

    override fun initialize(appContext: Context?) {
        // A null context, or one whose applicationContext is null, skips everything and leaves
        // isInitialized false, so a later call can still run the start-up.
        if (!isInitialized && appContext != null && appContext.applicationContext != null) {
            val trace = performanceStartTrace("ForegroundAppInitializer_initialize")

            // This first pass passes empty webview fields, so requests made before the coroutine
            // below runs still carry the app id and version.
            initAppIdAndVersionForNetworManager(false, appContext)
            initAppTheme(appContext)
            initUIModules()
            // This returns at once; the id is applied later, inside its own coroutine.
            checkDeviceInstallationID()

            isInitialized = true

            // MainScope dispatches on the main thread, so this block runs after the current
            // main-thread work finishes, not on a worker thread.
            MainScope().launch {
                initializeAppInBackground(appContext)
            }

            // This runs synchronously, before the coroutine launched above gets to run.
            initFenteno()

            performanceStopTrace(trace)
        }
    }

    /**
     * CoreUIModuleConfiguration allows to add navigation providers from features packages.
     */
    private fun initUIModules() {
        val uiModuleConfiguration = CoreUIModuleConfiguration
        // Core providers are added before any flavor module, so flavor providers come later in
        // registration order.
        uiModuleConfiguration.addFeatureNavigationProviders(
            CoreNavigationProvider,
            LibraryNavigationProvider,
            BusinessNavigationProvider,
            GamificationNavigationProvider,
            AdaptiveNavigationProvider
        )
        uiModuleConfiguration.addBaseActivityBehaviors(
            NomadAppActivityBehaviorProvider,
            TrophyUnlockedActivityBehaviorProvider
        )

        for (module in FlavorFactory.getUIModules()) {
            uiModuleConfiguration.addFeatureNavigationProviders(
                *module.navigationProviders.toTypedArray()
            )
            uiModuleConfiguration.addBaseActivityBehaviors(
                *module.baseActivityBehaviors.toTypedArray()
            )
            // A module without a form field views provider adds nothing here.
            module.formFieldViewsProvider?.let{ uiModuleConfiguration.addFormFieldViewsProvider(it) }
        }
    }

    /**
     * Night mode follows only the debug dark-mode setting, YES or NO, never the system setting.
     * The theme manager is initialized right after this, with the configured colors and the
     * staging and preprod display flags.
     */
    private fun initAppTheme(appContext: Context) = AppCompatDelegate.setDefaultNightMode(if (DebugModeManager.getInstance(appContext).isDarkModeEnabled())
        AppCompatDelegate.MODE_NIGHT_YES
    else
        AppCompatDelegate.MODE_NIGHT_NO).also {
        AppThemeManager.init(
            appContext,
            userSessionManager,
            mediasService,
            userPreferencesService,
            appContext.getString(R.string.appConfigRawMainColor),
            R.color.appConfigMainColor,
            R.color.appConfigMainLighterColor,
            R.color.appConfigIconHomeColor,
            appContext.getString(R.string.appConfigRawAlternateColor),
            appContext.getString(R.string.appConfigRawAlternateLightColor),
            DebugModeManager.getInstance(appContext).displayStagingColors(),
            DebugModeManager.getInstance(appContext).displayPreprodColors()
        )
    }

    /**
     * Sets the application id and version used by the network manager, optionally with webview info.
     */
    fun initAppIdAndVersionForNetworManager(withWebviewVersion: Boolean, appContext: Context) {
        try {
            val packageName = BuildConfig.APPLICATION_ID
            // For example, with the debug application id and an adam_api_token resource equal to
            // that literal in any case, the staging id is sent; every other combination sends the
            // package name unchanged.
            val appId =
                if ("com.jaldevan.balthazar.debug".equals(BuildConfig.APPLICATION_ID, ignoreCase = true)
                        && "YOUR_ADAM_API_TOKEN".equals(appContext.getString(R.string.adam_api_token), ignoreCase = true)) {
                    "com.jaldevan.jaldevan.staging"
                } else {
                    packageName
                }

            val appVersion = BuildConfig.VERSION_NAME
            if (withWebviewVersion) {
                val webviewInfo = UIUtils.getWebviewInfo(appContext)
                networkManager.setApplicationIdAndVersion(appId, appVersion, webviewInfo.first, webviewInfo.second)
            } else {
                // Empty strings stand for the webview name and version when webview info is not
                // requested.
                networkManager.setApplicationIdAndVersion(appId, appVersion,"", "")
            }
        } catch (e: java.lang.Exception) {
            Timber.e(e, "Could not init User-Agent with webview info")

            // The fallback skips the staging substitution and marks both webview fields as "?".
            try {
                networkManager.setApplicationIdAndVersion(BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME,"?", "?")
            } catch (e2: java.lang.Exception) {
                Timber.e(e2, "Could not init User-Agent")
            }
        }
    }

    /**
     * Waits for the device installation id, then sets it for requests and refreshes the app configurations.
     */
    fun checkDeviceInstallationID(onDeviceInstallationIdReady: (() -> Unit)? = null) {
        MainScope().launch {
            // If the flow fails, the error is logged and collection ends, so the callback is never
            // invoked.
            deviceInstallationIdProvider
                .getDeviceInstallationIdAsFlow(10)
                .catch { throwable: Throwable ->
                    Timber.e("Checking Batch installationId initialization crashed with ${throwable.message}")
                }
                .collect { installationId ->
                    Timber.i("Batch installationId is ready ($installationId) ! Set as 'nomad-install-id' for requests")
                    // The id set on requests is read from the provider's property, not taken from
                    // the emitted value.
                    networkManager.setApplicationInstallationId(deviceInstallationIdProvider.deviceInstallationId)
                    appConfigurationService.refreshAppConfigurations()
                    // The callback runs once for each emission, so a flow that emits several times
                    // calls it several times.
                    onDeviceInstallationIdReady?.invoke()
                }
        }
    }

    /**
     * The steps that may wait until the first screen is shown: the User-Agent again, now with the
     * webview version, and the Picasso singleton.
     */
    private fun initializeAppInBackground(appContext: Context) {
        // This call replaces the values set earlier in initialize, now with the webview name and
        // version.
        initAppIdAndVersionForNetworManager(true, appContext)
        initPicasso(appContext)
    }

    fun initPicasso(appContext: Context) {
        try {
            // Picasso throws IllegalStateException if a singleton is already set, so a second call
            // only logs the error.
            Picasso.setSingletonInstance( Picasso.Builder(appContext).build() )
        } catch (e: Exception) {
            Timber.e(e, "Could not init Picasso Instance")
        }
    }

    /**
     * initConfiguration always runs first. For a logged-in user, onUserLoggedIn(false) is called
     * immediately and then again 8000 ms later on the calling thread's looper. Exceptions from the
     * delayed call are discarded, while exceptions from the first call propagate to initialize.
     * When the service is null, the whole expression evaluates to null.
     */
    private fun initFenteno() = nomadPlusService?.run {
        this.initConfiguration()
        if (userSessionManager.isLoggedIn) {
            this.onUserLoggedIn(false)

            // Log the user in again after a delay, ignoring any failure
            Handler().postDelayed({
                try {
                    this.onUserLoggedIn(false)
                } catch (e: Exception) {
                }
            }, 8000)
        }
    }
}
