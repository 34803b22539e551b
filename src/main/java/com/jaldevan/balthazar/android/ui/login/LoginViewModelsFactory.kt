/*
 * Builds the view models for the login, profile, settings and related screens by matching the
 * requested class and calling its constructor with the services it needs. Services declared in
 * this class are fetched from ServiceProvider lazily, so each lookup runs only the first time a
 * view model that needs it is created, and one factory instance then reuses that result for every
 * later create call. Other dependencies, such as appConfigurationsService, userSessionManager and
 * nomadPlusService, are not declared here and are used as members reached through
 * BaseViewModelFactory. The optional context is needed only by the branches that build
 * context-based helpers.
 */
package com.jaldevan.balthazar.android.ui.login

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.core.analytics.DeviceDataService
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.credential.AppCredentialManager
import com.jaldevan.balthazar.android.core.datastore.DataStorageImpl
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.form.ExternalAppFormViewModel
import com.jaldevan.balthazar.android.ui.login.authToken.AuthTokenViewModel
import com.jaldevan.balthazar.android.ui.login.password.ForgottenPasswordViewModel
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingByStepViewModel
import com.jaldevan.balthazar.android.ui.login.signin.SigninViewModel
import com.jaldevan.balthazar.android.ui.login.signup.SignupViewModel
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeViewModel
import com.jaldevan.balthazar.android.ui.main.family.placeholder.FamilyCreatePlaceholderByStepViewModel
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenViewModel
import com.jaldevan.balthazar.android.ui.profile.UserProfileViewModel
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserViewModel
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountViewModel
import com.jaldevan.balthazar.android.ui.settings.UserPreferencesViewModel
import com.jaldevan.balthazar.android.ui.timebomb.TimebombViewModel
import com.jaldevan.balthazar.user.service.ILoginService

/**
 * The context defaults to null, so a factory built without arguments can still create every view
 * model whose branch does not rely on a context.
 */
class LoginViewModelsFactory(private val context: Context? = null) : BaseViewModelFactory() {

    /**
     * Each lazy service is looked up by its FeatureCore or FeatureOptional key and cast with as,
     * so the first read throws unless the provider returns an instance of the declared type; that
     * failure surfaces inside create for the view model being built.
     */
    private val fileContentStorage: FileContentStorage by lazy {
        ServiceProvider.getCoreService(FeatureCore.FILE_STORAGE) as FileContentStorage
    }
    private val loginService: ILoginService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
    }
    private val deviceDataService: DeviceDataService by lazy {
        ServiceProvider.getCoreService(FeatureCore.DEVICE_DATA) as DeviceDataService
    }
    /**
     * Optional feature services come from getOptionalFeatureService with a type argument of Any
     * and are narrowed by the cast, so the declared type here decides what the caller gets.
     */
    private val pushNotificationService: PushNotificationService by lazy {
        ServiceProvider.getOptionalFeatureService<Any>(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService
    }
    private val attributionService: AttributionService by lazy {
        ServiceProvider.getOptionalFeatureService<Any>(FeatureOptional.ATTRIBUTION) as AttributionService
    }
    private val deviceInstallationProvider: IDeviceInstallationProvider by lazy {
        ServiceProvider.getCoreService(FeatureCore.DEVICE_INSTALLATION_ID) as IDeviceInstallationProvider
    }
    private val userPreferencesService: UserPreferencesService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_PREFERENCES) as UserPreferencesService
    }
    private val familyService: IFamilyService by lazy {
        ServiceProvider.getOptionalFeatureService<Any>(FeatureOptional.FAMILY) as IFamilyService
    }
    /**
     * This property resolves the same USER_PREFERENCES key as userPreferencesService but through
     * its own lazy delegate, so reading it triggers a separate lookup; only MyAccountViewModel
     * reads this one.
     */
    private val preferencesService: UserPreferencesService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_PREFERENCES) as UserPreferencesService
    }


    /**
     * The suppression covers the final cast from the built model to T, which the compiler cannot
     * check against the generic parameter.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Matching compares Class objects for equality, so only the exact classes listed are
        // handled; a subclass of one of them falls through to the else branch.
        val model = when (modelClass) {
            TimebombViewModel::class.java -> TimebombViewModel(
                appConfigurationsService
            )
            WelcomeViewModel::class.java -> WelcomeViewModel(
                analyticsService,
                appConfigurationsService
            )
            // AuthTokenViewModel takes no dependencies, so creating it never triggers a service
            // lookup.
            AuthTokenViewModel::class.java -> AuthTokenViewModel()
            ForgottenPasswordViewModel::class.java -> ForgottenPasswordViewModel(
                loginService,
                appConfigurationsService
            )
            // Here context is passed as it stands, possibly null, both to the view model and to a
            // new AppCredentialManager, which is built fresh for each created view model rather
            // than shared.
            SigninViewModel::class.java -> SigninViewModel(
                context,
                loginService,
                nomadPlusService,
                sharedPreferencesUtils,
                analyticsService,
                appEventsService,
                deviceDataService,
                fileContentStorage,
                AppCredentialManager(context),
                appConfigurationsService
            )
            // SignupViewModel is the only branch that uses deviceInstallationProvider, so that
            // lookup runs only once a signup view model is requested.
            SignupViewModel::class.java -> SignupViewModel(
                loginService,
                nomadPlusService,
                sharedPreferencesUtils,
                analyticsService,
                appEventsService,
                deviceDataService,
                attributionService,
                deviceInstallationProvider,
                AppCredentialManager(context)
            )
            // Creating this view model reads attributionService, pushNotificationService and
            // familyService, so the three optional features must all be registered or the cast in
            // their lazy blocks throws here.
            ProfilingByStepViewModel::class.java -> ProfilingByStepViewModel(
                userSessionManager,
                profilingService,
                synchronizationService,
                libraryService,
                analyticsService,
                loginService,
                attributionService,
                pushNotificationService,
                familyService,
                nomadPlusService
            )
            EditUserViewModel::class.java -> EditUserViewModel(
                profilingService,
                userSessionManager,
                sharedPreferencesUtils
            )
            // DataStorageImpl is built new on each call, unlike the lazy services. Two
            // MyAccountViewModel instances never share one. It needs the factory built with a
            // context.
            MyAccountViewModel::class.java -> MyAccountViewModel(
                userSessionManager,
                appConfigurationsService,
                libraryBookContentDatasource,
                libraryService,
                nomadPlusService,
                loginService,
                profilingService,
                DataStorageImpl(context!!),
                familyService,
                preferencesService,
                exerciseProgressionsService,
                sharedPreferencesUtils
            )
            UserPreferencesViewModel::class.java -> UserPreferencesViewModel(
                userPreferencesService
            )
            UserProfileViewModel::class.java -> UserProfileViewModel(
                userSessionManager,
                loginService,
                analyticsService
            )
            // This branch also reads pushNotificationService, so it needs that optional feature
            // registered as well.
            FamilyCreatePlaceholderByStepViewModel::class.java -> FamilyCreatePlaceholderByStepViewModel(
                profilingService,
                libraryService,
                synchronizationService,
                nomadPlusService,
                pushNotificationService
            )
            WebviewFullScreenViewModel::class.java -> WebviewFullScreenViewModel(
                appConfigurationsService
            )
            ExternalAppFormViewModel::class.java -> ExternalAppFormViewModel(
                profilingService,
                sharedPreferencesUtils
            )

            else -> {
                // Any class missing from the when expression ends here, so adding a new view model
                // needs a new branch above.
                throw IllegalArgumentException("Unknown view model class!")
            }
        }

        // Each branch constructs exactly the class it matched, so the object returned is an
        // instance of modelClass and the unchecked cast to T agrees with it.
        return model as T
    }
}
