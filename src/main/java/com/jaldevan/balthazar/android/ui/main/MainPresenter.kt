/*
 * Coordinates the app's main screen: it builds the bottom-bar menu from library book content, maps
 * tab selections to fragments and analytics, and runs full, partial and background content
 * synchronizations through SynchronizationService, passing itself as the progress callback. A
 * profile refresh arrives as a ProfileRefreshedEvent and leads to onProfileReady. That method
 * picks exactly one next step: a full synchronization, a profiling refresh, a partial
 * synchronization, a library book reset, or the popin chain. Shared mutable fields such as
 * foregroundSyncInProgress, partialSynchroTypeInProgress, menuCategories and categoryTabSelected
 * carry state between these callbacks. While isAutoLogging is true, most entry points return early
 * until the auto-login succeeds. The presenter registers on the default EventBus when constructed
 * and unregisters when the view detaches.
 */
package com.jaldevan.balthazar.android.ui.main

import android.os.Handler
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.ForegroundAppInitializer
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.analytics.DeviceDataService
import com.jaldevan.balthazar.android.core.appEvents.createSimplePageViewedEvent
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.events.ProfileRefreshedEvent
import com.jaldevan.balthazar.android.core.migration.AppUpdateManager
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.gamification.events.UserGamingDataUpdatedEvent
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusMenuAvailabilityChanged
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.events.DisplayNameAndAvatarDialogClosedEvent
import com.jaldevan.balthazar.android.ui.core.events.PaywallClosedEvent
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.utils.I18NHelper
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab
import com.jaldevan.balthazar.android.ui.login.profiling.ForceRefreshProfilingHelper
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragment
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Every use of the nullable dependencies (businessDatasource, adaptiveService,
 * pushNotificationService, trophyService, gamingService, familyService) goes through a safe call,
 * so a missing service skips that step or counts as empty. isTablet is passed to the fragment
 * lookup and to interstitial loading. schoolContactAcceptanceEnabled gates only the school
 * acceptance popin.
 */
class MainPresenter (
    private val appSynchronizationService: SynchronizationService,
    private val userSessionManager: UserSessionManager,
    private val userLoginService: ILoginService,
    private val nomadPlusManager: INomadPlusManager,
    private val contentDatasource: ILibraryBookContentDatasource,
    private val libraryService: LibraryService,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val businessDatasource: IBusinessService?,
    private val adaptiveService : IAdaptiveService?,
    private val analyticsManager: IAnalyticsManager,
    private val appEventsManager: AppEventsService,
    private val adsService : AdsService,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val appMenuBuilder: AppMenuBuilder,
    private val appUpdateManager: AppUpdateManager,
    private val appConfigurationService: IAppConfigurationService,
    private val pushNotificationService: PushNotificationService?,
    private val counterManager: CounterManager,
    private val profilingService: IProfilingService,
    private val deviceDataService: DeviceDataService,
    private val trophyService: ITrophyService?,
    private val gamingService: IGamingService?,
    private val schoolContactAcceptanceEnabled: Boolean,
    private val isTablet: Boolean,
    private val familyService: IFamilyService?
) : BaseCoroutinePresenter<MainMvp.IView>(), MainMvp.IPresenter, ISynchronizationCallback,
    ViewModelWithCategoryNavigation {

    // The three getNavigableDestination* overrides only forward to this delegate, so navigation
    // rules for categories, chapters and single posts live there, not in this presenter.
    private val delegate = ViewModelWithCategoryNavigationDelegate()

    init {
        // Registration happens once per instance, at construction, before any view is attached.
        // Events received before attachView find a null view, so every view?. call in the
        // subscribers is skipped. attachView does not register again after detachView has
        // unregistered.
        EventBus.getDefault().register(this)
    }

    // True while a synchronization that shows the progress dialog is running. It gates progress
    // updates, error display and the avatar popin after sync and paywall. onSynchronizationFailed
    // and onSynchronizationCompleted reset it to false.
    private var foregroundSyncInProgress = false
    // Written only by buildMenu, and only when the builder returns a non-empty list. Tab positions
    // coming from the view are used directly as indexes into this list, so it must stay aligned
    // with the tabs passed to setTabItems.
    private var menuCategories: List<Category>? = null
    private var bottomBarTabs: List<BottomBarTab>? = null
    // SYNCHRO_TYPE_ALL marks a running full synchronization and makes doStartSynchronization a
    // no-op. Any other value is a partial type requested by a deeplink, started later in
    // onProfileReady. Completion or failure clears it to null.
    private var partialSynchroTypeInProgress: SynchronizationType? = null
    // Allows at most one optional popin per presenter instance. setupScreen seeds it with
    // fromDeeplink, so a deeplink launch skips the optional popins and only the avatar popin can
    // still show.
    private var popinAlreadyDisplayedForSession = false
    // Set together with popinAlreadyDisplayedForSession when checkHighProrityPopin shows
    // something, so each resume after that skips the high-priority check.
    private var highPriorityPopinAlreadyDisplayedForSession = false

    // The category of the tab last selected. Its contentType, not its identity, is used to find
    // the previous tab position, which is -1 when nothing is selected.
    private var categoryTabSelected: Category? = null
    // Prevents overlapping interstitial requests. Both the success and the failure callback reset
    // it, so a load that never calls back would block later loads.
    private var isLoadingInterstitial = false

    // Keeps the last label sent to analytics, so repeated clicks on the same kind of tab produce a
    // single button-click event.
    private var lastAnalyticsTabNameClicked: String? = null
    private var currentAnalyticsScreen: AnalyticsScreen? = null
    // True from autoLog until a successful login in onAutoLoginCompleted. It stops setupScreen,
    // background synchronization, premium checks and onProfileReady, and it makes
    // retrySynchronization retry the login instead.
    private var isAutoLogging : Boolean = false
    // A content id waiting for the next DisciplineListFragment built by
    // refreshTabFragmentForCategory. Building any other fragment type leaves it pending.
    private var redirectContentId: String? = null

    // Uses the session and profiling service to decide whether the user must redo profiling; see
    // checkRefreshProfilingStepNeeded.
    private var refreshProfilingHelper =
        ForceRefreshProfilingHelper(userSessionManager, profilingService)

    override fun attachView(view: MainMvp.IView) {
        // Only delegates; EventBus registration is done in the init block, not here.
        super.attachView(view)
    }

    override fun detachView() {
        super.detachView()
        // After this call the presenter receives no more bus events, including profile and
        // synchronization-related ones, for the rest of its life.
        EventBus.getDefault().unregister(this)
    }

    override fun setupScreen(fromDeeplink : Boolean, menuConfigValue : String?, demoModeEnabledForApp : Boolean) {
        // During auto-login nothing is set up here. onAutoLoginCompleted calls onProfileReady on
        // success, and that takes over the same decisions.
        if (isAutoLogging)
        {
            return
        }

        // Treats a deeplink launch as if a popin had already been shown, so the deeplink
        // destination is not covered by optional popins.
        popinAlreadyDisplayedForSession = fromDeeplink

        // When a first foreground synchronization is pending, no content is loaded here.
        // onProfileReady, reached through the ProfileRefreshedEvent subscriber, is where
        // checkForegroundSynchronizationNeeded starts the full synchronization.
        if (appSynchronizationService.isFirstForegroundSynchronizationNeeded()) {
            Timber.i("Full foreground synchronization needed")
            nomadPlusManager.silentCheckMemberPremium()
        } else {
            // Before any synchronization, so a current library book that is no longer available
            // triggers resetCurrentLibraryBookDisplayed and a full foreground synchronization.
            loadContentAndMenu(false)
        }
    }

    override fun onActivityResumed() {
        // Runs immediately on every resume. The background synchronization below is deferred.
        checkHighProrityPopin()
        val runnable = Runnable {
            // All conditions are evaluated when the runnable fires 6 s later, not when it is
            // posted, so a foreground sync or auto-login that started in between cancels the
            // background work.
            if (FlavorUtils.isBackgroundSynchroEnabled() && !foregroundSyncInProgress
                && !appSynchronizationService.isFirstForegroundSynchronizationNeeded() && !isAutoLogging) {
                // Returns whether a background synchronization was actually started. Exactly one
                // of three outcomes follows: that synchronization, a restart of an unfinished
                // media synchronization, or a push of pending user data.
                val startBackgroundSynchronizationIfNeeded =
                    appSynchronizationService.startBackgroundSynchronizationIfNeeded(
                        userContentList,
                        this
                    )
                if (!startBackgroundSynchronizationIfNeeded && appSynchronizationService.isMediasSynchronizationNeeded()) {
                    Timber.i("Last medias full synchronization not finished previously. Restart medias synchronization")
                    appSynchronizationService.startMediasContentSynchronizationInBackground(
                        userContentList,
                        null
                    )
                } else if (!startBackgroundSynchronizationIfNeeded) {
                    appSynchronizationService.startPendingPostUserDataSynchronization()
                }
            }
        }
        // Handler() binds to the Looper of the calling thread. The runnable is not removed on
        // detach, so it can still run after the view is gone; it touches only services and
        // presenter fields.
        Handler().postDelayed(runnable, 6000)

        // Passing true also schedules a second gaming refresh 500 ms later, so values updated just
        // after resume still reach the view.
        reloadGamingData(true)
    }

    override fun onActivityResumedFromBackground() {
        // The premium check runs only inside the callback, after the device installation id has
        // been checked.
        ForegroundAppInitializer.checkDeviceInstallationID {
            if (isAutoLogging)
            {
                return@checkDeviceInstallationID
            }
            nomadPlusManager.silentCheckMemberPremium()
        }
    }

    override fun onLogoutButtonClicked() {
        // If no view is attached, uiScope is null and nothing happens at all. Otherwise the
        // redirect to the welcome screen waits until logout has returned inside the coroutine.
        uiScope?.launch {
            userLoginService.logout(false, true)
            view?.redirectToWelcomeScreen()
        }
    }

    override fun onFreeLibraryBookDownloaded() {
        // Only logs; library switching after the download is handled through the
        // LibraryBookSwitchedEvent subscriber.
        Timber.d("After free library book selected and downloaded")
    }

    override fun onTabSelected(position: Int, fromTabClicked: Boolean) {
        // A position outside the current menu, or a missing menu, makes the whole method a no-op,
        // with no analytics and no ad.
        menuCategories?.getOrNull(position)?.let { categorySelected ->
            trackTabClick(categorySelected)

            // Computed before categoryTabSelected changes, so it is the previous tab's position.
            // It is -1 when no tab matches, which onTabNomadPlusSelected treats as "no tab
            // selected yet".
            val oldItemPosition =menuCategories?.indexOfFirst {
                        it.contentType == categoryTabSelected?.contentType
                    } ?: -1

            if (ContentType.NOMAD_PLUS == categorySelected.contentType) {
                // When this returns true, the selected tab, fragment and analytics screen stay
                // unchanged, and the view is asked to show the paywall instead.
                if (onTabNomadPlusSelected(oldItemPosition))
                {
                    //do nothing. Profile sync first and then redirect to Paywall
                }
                else{
                    categoryTabSelected = categorySelected
                    refreshTabFragmentForCategory(categorySelected)
                    trackTabFragmentDisplayed(categorySelected)
                    view?.onTabSelectionChanged(categorySelected.contentType)
                }
            } else {
                categoryTabSelected = categorySelected
                refreshTabFragmentForCategory(categorySelected)
                trackTabFragmentDisplayed(categorySelected)
                view?.onTabSelectionChanged(categorySelected.contentType)
            }

            // Runs even when the Nomad Plus branch redirected to the paywall, because it depends
            // only on the tapped category. loadInterstitialAdAsync(true) itself limits
            // tab-triggered interstitials.
            if (ContentType.COURSE_AND_QUIZ == categorySelected.contentType || ContentType.TRAINING == categorySelected.contentType
            ) {
                loadInterstitialAdAsync(true)
            }
            else if (ContentType.PARTNERS == categorySelected.contentType && fromTabClicked) {
                // Sent only for a real user click. Programmatic selections pass fromTabClicked =
                // false.
                pushNotificationService?.trackMyFutureTabClickedEvent()
            }
        }
    }


    private fun refreshTabFragmentForCategory(category: Category?) {
        // A null fragment for the category leaves the current content and redirectContentId
        // untouched.
        val fragmentForCategory =
            AppNavigation.getFragmentForTabCategory(category, isTablet, redirectContentId)
        fragmentForCategory?.let {
            view?.replaceMenuContentFragment(it, category)

            // The pending redirect id is consumed only by a discipline list, so a redirect
            // requested for a course tab survives if another kind of fragment is built first.
            if (it is DisciplineListFragment) {
                redirectContentId = null
            }
        }
    }

    override fun onTabReSelected(position: Int, fromTabClicked: Boolean) {
        //do nothing

    }

    private fun onTabNomadPlusSelected(previousTabSelectedPosition: Int) : Boolean
    {
        // The profile fetch is launched without waiting for it, so the decision below uses the
        // subscription state already known to nomadPlusManager.
        uiScope?.launch {
            profilingService.fetchProfile()
        }

        // A paywall redirect happens only with a single configured product and no active
        // subscription. In every other case false is returned and the caller selects the tab
        // normally.
        if (nomadPlusManager.isSingleProductConfigured() && !nomadPlusManager.isUserSubscribed()) {
            var fallbackTab = previousTabSelectedPosition
            // With no previous tab, the first tab is selected first so the paywall has something
            // to fall back to. Example: starting on Nomad Plus with position -1 selects tab 0 and
            // passes 0 to the view.
            if(previousTabSelectedPosition < 0) {
                //No tab selected yet, force first TAB
                fallbackTab = 0
                onTabSelected(0, false)
            }

            //After Premium Check, we might redirect the user to the Paywall if he's not Premium
            view?.displayPurchasePageForTabNomadPlus(fallbackTab)

            return true
        }
        return false
    }

    override fun selectFirstContentBottomTab() {
        // An empty or missing menu does nothing.
        menuCategories?.getOrNull(0)?.let {
            selectMainBottomTab(it)
        }
    }

    override fun selectSecondContentBottomTab() {
        // Picks the first course, training or adventure category in menu order, whichever of the
        // three comes first.
        menuCategories?.firstOrNull {
            (ContentType.COURSE_AND_QUIZ == it.contentType || ContentType.TRAINING == it.contentType
                    || ContentType.ADVENTURE == it.contentType)
        }
            ?.let {
                selectMainBottomTab(it)
            }
    }

    override fun selectMainBottomTab(categoryToSelect: Category?) {
        // indexOf relies on Category equality, so a category not taken from menuCategories may
        // give -1 even when a tab of the same type exists.
        val itemPosition = menuCategories?.indexOf(categoryToSelect) ?: -1
        val oldItemPosition = menuCategories?.indexOfFirst {
            it.contentType == categoryTabSelected?.contentType
        } ?:  -1

        // For Nomad Plus, the tab is selected only when no paywall redirect is needed and the
        // category is in the menu. Otherwise categoryTabSelected stays as it was.
        if (ContentType.NOMAD_PLUS == categoryToSelect?.contentType) {
            if (!onTabNomadPlusSelected(oldItemPosition)) {
                if (itemPosition >= 0) {
                    categoryTabSelected = categoryToSelect
                    view?.selectBottomTab(itemPosition)
                }
            }
        } else {
            // Set even when the category is not in the menu. In that case the fragment is shown
            // directly, without highlighting any bottom tab, and only while a view is attached.
            categoryTabSelected = categoryToSelect
            if (itemPosition >= 0) {
                view?.selectBottomTab(itemPosition)
            }
            else {
                view?.let {
                    refreshTabFragmentForCategory(categoryToSelect)
                    trackTabFragmentDisplayed(categoryToSelect)
                }
            }
        }
    }

    override fun selectMainBottomTab(tabContentType: ContentType?, contentId : String?) {
        // Stored even when no matching tab exists, so a later DisciplineListFragment can still
        // consume it.
        contentId?.let {
            redirectContentId = it
        }

        // The three library-book types all go to the first such tab in the menu, regardless of
        // which of them was requested.
        if (ContentType.COURSE_AND_QUIZ == tabContentType || ContentType.TRAINING == tabContentType
            || ContentType.ADVENTURE == tabContentType) {
            selectSecondContentBottomTab()
            return
        }

        // Other types select the first category with an equal contentType. When none matches,
        // nothing happens.
        menuCategories?.firstOrNull { (it.contentType == tabContentType) }?.let {
            selectMainBottomTab(it)
            return
        }
    }

    private fun trackTabClick(category: Category) {

        // Read before trackTabFragmentDisplayed updates it, so the button click is reported on the
        // screen the user tapped from.
        val screenToTrack = currentAnalyticsScreen
        var tabClickedLabel: String? = null

        //Tracking for AppEvent
        if(ContentType.HOME == category.contentType){
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("coaching", null))
            tabClickedLabel = "home_navigation_bar"

        }
        else if (ContentType.COURSE_AND_QUIZ == category.contentType || ContentType.TRAINING == category.contentType){
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("subjects", null))
            tabClickedLabel = "revisions_navigation_bar"
        }
        else if (ContentType.PARTNERS == category.contentType){
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("avenir", null))
            tabClickedLabel = "orientation_navigation_bar"
        }
        else if (ContentType.NOMAD_PLUS == category.contentType){
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("nomadPlus", null))
            tabClickedLabel = "nomad_plus_navigation_bar"
        }
        else if (ContentType.CHAMPIONSHIP == category.contentType){
            // Championship gets an analytics label but no app event. Results and For You get app
            // events but no label, so they never produce a button-click event.
            tabClickedLabel = "championship_navigation_bar"
        }
        else if (ContentType.RESULTS == category.contentType){
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("result", null))
        }
        else if (ContentType.FOR_YOU == category.contentType){
            appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("forYou", null))
        }

        // tracking conditions
        if(screenToTrack == null
            || tabClickedLabel == null
            || tabClickedLabel == lastAnalyticsTabNameClicked
        )
            return

        analyticsManager.trackButtonClickedEvent(tabClickedLabel, screenToTrack)
        lastAnalyticsTabNameClicked = tabClickedLabel
    }

    private fun trackTabFragmentDisplayed(category: Category?) {
        val screenToTrack = currentAnalyticsScreen
        var newScreen: AnalyticsScreen? = null

        // Only six content types map to a screen. Any other type, such as RESULTS or ADVENTURE,
        // leaves newScreen null.
        if(ContentType.HOME == category?.contentType){
            newScreen = AnalyticsScreen.HOME
        }
        else if (ContentType.COURSE_AND_QUIZ == category?.contentType || ContentType.TRAINING == category?.contentType){
            newScreen = AnalyticsScreen.REVISIONS
        }
        else if (ContentType.PARTNERS == category?.contentType){
            newScreen = AnalyticsScreen.MY_FUTURE
        }
        else if (ContentType.NOMAD_PLUS == category?.contentType){
            newScreen = AnalyticsScreen.NOMAD_PLUS
        }
        else if (ContentType.CHAMPIONSHIP == category?.contentType){
            newScreen = AnalyticsScreen.CHAMPIONSHIP
        }
        else if (ContentType.FOR_YOU == category?.contentType){
            newScreen = AnalyticsScreen.FOR_YOU
        }

        // tracking conditions
        if (newScreen != null && newScreen != screenToTrack){
            analyticsManager.trackScreenViewed(newScreen)
        }
        // Overwritten even with null, which also disables click tracking until a mapped screen is
        // shown again.
        currentAnalyticsScreen = newScreen
    }

    override fun onAvatarClicked() {
        AnalyticsUtils.trackSimpleAction(
            analyticsManager,
            AnalyticsAction.MENU_VIEW_PROFILE_BY_AVATAR_CLICK
        )

        // The title is provided only when auto-login credentials exist. It falls back to an empty
        // string when no SECONDARY_MENU category exists, while null means the view picks its own
        // title.
        val title = if (FlavorUtils.getAutoLoginCredentials() != null)
        {
            contentDatasource.getFirstCategoryForContentType(ContentType.SECONDARY_MENU)?.title ?: ""
        } else {
            null
        }
        view?.openSecondaryMenuPage(title)
    }

    override fun loadInterstitialAdAsync(fromTabClick: Boolean) {
        // All three gates must hold. Ads are enabled, the main content of the current library book
        // is displayed, and no load is already running.
        if (adsService.isAdsEnabled() && libraryService.isCurrentLibraryBookDisplayedMainContent()
            && !isLoadingInterstitial
        ) {
            // The counter lives on adsService, not here. It is incremented only after a successful
            // load, so a failed load does not use up the single tab-triggered interstitial.
            if (fromTabClick && adsService.interstitialAfterTabClickedDisplayedCount >= 1) {
                return
            }

            isLoadingInterstitial = true

            // Loads asynchronously; the first lambda receives the loaded ad, the second runs on
            // failure.
            adsService.loadInterstitialAd(isTablet,
                { interstitialCustomTemplate ->
                    isLoadingInterstitial = false

                    if (fromTabClick) {
                        adsService.interstitialAfterTabClickedDisplayedCount++
                    }

                    onInterstitialAdLoaded(
                        interstitialCustomTemplate
                    )
                }, {
                    isLoadingInterstitial = false
                })
        }
    }

    override fun onInterstitialAdLoaded(customTemplateAd: INomadAd?) {
        // A null ad is passed through unchanged; the view decides how to handle it.
        view?.displayInterstitial(customTemplateAd)
    }

    // Any failure other than a 409, including a failure with no error, falls through to
    // onProfileReady exactly as a success does.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileRefreshed(event: ProfileRefreshedEvent) {
        if (!event.isSuccessful) {
            val error = event.error()
            // A 409 conflict means local profiling must be pushed before the profile can be
            // trusted. The profiling form synchronization does that, then calls onProfileReady
            // when it completes.
            if (error != null && 409 == error.responseCode
            ) {
                //A conflict has been detected on / profile api. Meaning local data must be pushed up first.
                //Force a synchro to push up local data and then call profile again
                //On 409, start profiling synchronization and refresh the member profile if needed

                Timber.w("409 received on /profile, must resubmit local profiling first")
                val syncInProgress =
                    appSynchronizationService.startProfilingFormSynchronization(object :
                        ISynchronizationCallback {
                        override fun onSynchronizationProgressChanged(progressPercentage: Int) {
                            //Do nothing
                        }

                        override fun onSynchronizationCompleted() {
                            onProfileReady()
                        }

                        // On failure, onProfileReady is never called for this event. The view
                        // shows the force-refresh-profiling flow instead.
                        override fun onSynchronizationFailed(error: Error?) {
                            Timber.e("/autoUpdateMemberProfile failed - User must refresh his profiling ?")
                            //Display "Refresh profiling" popin
                            view?.launchForceRefreshProfilingAfter409()
                        }
                    })

                // A false return means no synchronization was started, so no callback will come
                // and the profile flow continues right away.
                if (!syncInProgress) {
                    onProfileReady()
                }

                // Without this return, onProfileReady would also run below, alongside the one
                // triggered by the synchronization callback.
                return
            }
        }
        onProfileReady()
    }

    private fun onProfileReady() {
        // During auto-login the login result drives this step. onAutoLoginCompleted calls it again
        // after success.
        if (isAutoLogging) {
            return
        }

        // Formal labels are set on every profile refresh. The flag lookup also receives whether
        // the account is a parent or educator, or the flavor is the tests one.
        I18NHelper.setUseFormalLabels(
            userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.USE_FORMAL_I18N_LABELS,
                userSessionManager.isParentAccessType || userSessionManager.isEducatorAccessType || FlavorUtils.isAppTestsConcours()))

        // Only the first matching branch of this chain runs, so a pending full synchronization
        // postpones the profiling refresh, partial syncs and popins until later.
        if (checkForegroundSynchronizationNeeded()) {
            Timber.i("Full Synchronization Needed")
        } else if (checkRefreshProfilingStepNeeded()) {
            Timber.i("Force refresh profiling needed")
        } else {
            val partialSyncType = partialSynchroTypeInProgress
            // A partial synchronization starts only when a non-ALL type is pending and no
            // foreground sync is running. Example: a deeplink stores a partial type, and the next
            // profile refresh shows the dialog and starts it.
            if (partialSyncType != null && partialSyncType != SynchronizationType.SYNCHRO_TYPE_ALL && !foregroundSyncInProgress) {
                Timber.i("Partial Synchronization Needed for type : $partialSyncType ")
                foregroundSyncInProgress = true
                view?.displaySynchronizationDialog()
                appSynchronizationService.startPartialSynchronizationForegound(
                    partialSyncType,
                    userContentList,
                    this
                )
            } else if (!isCurrentLibraryBookStillAvailable) {
                resetCurrentLibraryBookDisplayed()
            } else {
                checkPopinToDisplay()
            }
        }

        // Sent on every non-auto-login profile refresh, whichever branch ran above, as long as a
        // scope exists.
        uiScope?.launch {
            deviceDataService.sendDeviceData()
        }
    }

    private val userContentList: List<UserSynchroContent>
        // Recomputed from libraryService on every access. Each synchronization call and
        // availability check therefore sees the current list, not a snapshot.
        private get() = libraryService.getUserContentToSync()


    private fun checkForegroundSynchronizationNeeded(): Boolean {
        if (appSynchronizationService.isFirstForegroundSynchronizationNeeded()) {
            // Set before doStartSynchronization, which sets it again from inBackground = false.
            // The true value makes progress and errors visible.
            foregroundSyncInProgress = true
            doStartSynchronization(false)
            return true
        }
        return false
    }

    private fun doStartSynchronization(inBackground: Boolean) {
        // A full synchronization already marked in progress makes this call a no-op. A pending
        // partial type is replaced by ALL, since the full sync covers it.
        if (SynchronizationType.SYNCHRO_TYPE_ALL != partialSynchroTypeInProgress) {
            partialSynchroTypeInProgress = SynchronizationType.SYNCHRO_TYPE_ALL
            foregroundSyncInProgress = !inBackground
            if (foregroundSyncInProgress) {
                view?.displaySynchronizationDialog()
            }
            //Force Cleaning cached data.
            exerciseProgressionsService.invalidateCachedContentResults()
            // When a running synchronization had to be stopped, the new one waits 2 s. Otherwise
            // it is still posted, so it starts asynchronously, after the current call returns.
            val delay =
                if (appSynchronizationService.stopCurrentSynchronizationBeforeNewSynchronization())
                    2000L else 0L
            Handler().postDelayed({
                appSynchronizationService.startFullAppSynchronization(
                    userContentList, inBackground, this@MainPresenter
                )
            }, delay)
        }
    }

    override fun forceForegroundSynchronizationForContentId(
        synchroType: String?,
        contentIdToSync: String?
    ) {
        // Content already present locally means no synchronization is needed, and the pending
        // deeplink is processed right away.
        contentDatasource.getContentById(contentIdToSync)?.let {
            view?.processPendingDeeplink()
            return
        }

        //Content id not available yet: wait for /profile refreshed before synchronizing
        partialSynchroTypeInProgress = synchroType?.let { SynchronizationType.fromValue(it) }
        nomadPlusManager.silentCheckMemberPremium()
        Timber.d("Force synchro because of missing id but wait for /profile refreshed first")
    }

    override fun forceForegroundSynchronizationForDeeplink(synchroType: String?) {
        val pendingSyncType: SynchronizationType? = synchroType?.let { SynchronizationType.fromValue(it) }

        // ALL is never stored as the pending type. Instead the last synchronization is invalidated
        // and the premium check leads to the next profile refresh.
        if (SynchronizationType.SYNCHRO_TYPE_ALL == pendingSyncType) {
            appSynchronizationService.invalidateLastSynchronization()
        } else {
            // A null pendingSyncType here also clears a previously pending partial type.
            partialSynchroTypeInProgress = pendingSyncType
        }
        nomadPlusManager.silentCheckMemberPremium()
    }

    override fun retrySynchronization() {

        // During auto-login a retry means retrying the login itself, since no synchronization has
        // started yet.
        if (isAutoLogging)
        {
            autoLog()
            return
        }

        // check partial synchronization after error
        if (appSynchronizationService.isFirstForegroundSynchronizationNeeded()) {
            doStartSynchronization(false)
        } else {
            // onSynchronizationFailed clears the partial type, so after a failed partial sync this
            // branch usually finds null and does nothing.
            partialSynchroTypeInProgress?.let {
                forceForegroundSynchronizationForDeeplink(it.value)
            }
        }
    }

    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        // Background synchronizations report progress too, but the dialog is updated only for
        // foreground ones.
        if (foregroundSyncInProgress) {
            view?.setSynchronizationDialogProgress(progressPercentage)
        }
    }

    override fun onSynchronizationFailed(error: Error?) {
        // Failures during background synchronization show nothing to the user. Only foreground
        // ones close the dialog.
        if (foregroundSyncInProgress) {
            view?.hideSynchronizationDialog()
            // Only a failed full synchronization shows an error. A failed partial one is reported
            // to the view as finished, since the existing content stays usable.
            if (SynchronizationType.SYNCHRO_TYPE_ALL == partialSynchroTypeInProgress
            ) {
                view?.displaySynchronizationError(error)
            } else {
                //Dismiss the error dialog and set progress as finished
                view?.setSynchronizationFinishedSuccess()
            }
            foregroundSyncInProgress = false
        }
        // Cleared in every case, which also unblocks doStartSynchronization for the next full
        // synchronization.
        partialSynchroTypeInProgress = null
    }

    override fun onSynchronizationCompleted() {
        // Hidden even for background synchronizations, which never showed the dialog.
        view?.hideSynchronizationDialog()
        appSynchronizationService.completeUserContentToSyncAfterFirstSynchro(userContentList)

        // These branches read foregroundSyncInProgress before it is reset below. Moving the reset
        // up would turn off both the automatic subscription page and the avatar popin.
        if (FlavorUtils.isAppUnique()
            && foregroundSyncInProgress
            && appSynchronizationService.synchronizationStartedAfterProfilingUpdated
            && userSessionManager.isStudentAccessType
            && !nomadPlusManager.isUserSubscribed()
        ) {
            // The subscription page and the avatar popin are exclusive. When the subscription page
            // opens, the avatar popin is left for the PaywallClosedEvent subscriber.
            view?.launchNomadPlusSubscriptionPage(PurchasePlacement.AUTO_HOME)
        } else if (checkDisplayAvatarAndDisplayNamePopin()) {
            if (foregroundSyncInProgress) {
                view?.displayRefreshDisplayNameAndAvatarDialog()
            }
        }

        // Reset after the check so the automatic subscription page opens for at most one
        // synchronization per profiling update.
        appSynchronizationService.synchronizationStartedAfterProfilingUpdated =
            false

        // checkDisplayVideoIntro persists its displayed flag, so the intro video shows only once.
        // Otherwise the signup form may be required.
        if (FlavorUtils.isAppPuissanceAlpha() && checkDisplayVideoIntro()) {
            view?.displayInterstitialVideo(FlavorUtils.getIntroVideoFilename())
        } else if (FlavorUtils.checkMustSignupBeforeContinuingQuiz(
                0,
                null,
                sharedPreferencesUtils
            )
        ) {
            view?.showSignupAndProfilingForm()
        }

        // Reset before loadContentAndMenu, so the library switch it triggers sees no
        // synchronization in progress.
        partialSynchroTypeInProgress = null
        foregroundSyncInProgress = false

        //Force Cleaning cached data.
        exerciseProgressionsService.invalidateCachedContentResults()
        // Passing true matters: when the current book is still missing, it switches back to the
        // main content instead of resetting, which would start another full synchronization in a
        // loop.
        loadContentAndMenu(true)
        reloadGamingData(false)

        view?.setSynchronizationFinishedSuccess()

        //Possible temp local files containing lib book content will be cleaned after a delay
        Handler().postDelayed({
            val adaptiveContentLibraryBookId =
                adaptiveService?.getAdaptiveContentLibraryBookId() ?: ""
            libraryService.cleanOldLibraryBooksAndMedias(adaptiveContentLibraryBookId)
        }, 5000)
    }

    private fun loadContentAndMenu(afterSynchronization: Boolean) {
        // An available book becomes the displayed content again. An unavailable one falls back to
        // main content after a sync, or forces a resync before one.
        if (isCurrentLibraryBookStillAvailable) {
            libraryService.switchToUserContent(libraryService.getCurrentUserContent())
        } else {
            if (afterSynchronization) {
                libraryService.switchBackToMainContent()
            } else {
                resetCurrentLibraryBookDisplayed()
            }
        }
    }

    private fun resetCurrentLibraryBookDisplayed() {
        // Order matters: the display reset and invalidation come first, so the full
        // synchronization started after them rebuilds from a clean state.
        libraryService.resetCurrentLibraryBookDisplayed()
        appSynchronizationService.invalidateLastSynchronization()
        foregroundSyncInProgress = true
        doStartSynchronization(false)
    }

    private val isCurrentLibraryBookStillAvailable: Boolean
        private get() {
            val currentLibraryBookId = libraryService.getCurrentLibraryBookDisplayed()
            // Both conditions must hold. The book id must appear in the current user content list,
            // and its content must be present locally. Example: current id "B" with user contents
            // for "A" and "B" and B downloaded gives true; if B is dropped from the list, it gives
            // false even with files left.
            if (currentLibraryBookId != null && currentLibraryBookId.isNotEmpty()) {
                val libraryBookIdsOfUserContentList: MutableList<String> = mutableListOf()
                for (userContent in userContentList) {
                    userContent.libraryBookId?.let {
                        libraryBookIdsOfUserContentList.add(it)
                    }
                }

                return libraryBookIdsOfUserContentList.contains(currentLibraryBookId) &&
                    libraryService.isLibraryBookContentAvailable(currentLibraryBookId)
            }
            // A null or empty current book id always counts as unavailable.
            return false
        }

    private fun isMenuCategoryForLibraryBookContent(menuCategory: Category?): Boolean {
        // Adventure counts as library-book content here, although some callers exclude it when
        // picking a tab to reselect.
        return ContentType.COURSE_AND_QUIZ == menuCategory?.contentType || ContentType.TRAINING == menuCategory?.contentType
                || ContentType.ADVENTURE == menuCategory?.contentType
    }

    //------------------
    // CONTENT SWITCH
    //------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {

        // An empty base menu skips all tab logic and goes to onMenuNotFound. The selected tab is
        // captured before buildMenu can replace menuCategories.
        val baseMenuCategories: List<Category> = contentDatasource.getMenuCategories()

        if (baseMenuCategories.isNotEmpty()) {
            val tabCategorySelectedSave = categoryTabSelected
            val currentMenuCategoriesFromChildrenContent: MutableList<Category> = mutableListOf()

            // Only parents with the FAMILY flag get extra tabs from a child's book: the selected
            // child first, otherwise the default child.
            if (userSessionManager.isParentAccessType && userSessionManager.getFeatureFlagEnabled(
                    RemoteFeatureFlag.FAMILY
                )
            ) {
                val currentLibraryBookId =
                    libraryService.getCurrentChildrenContentSelected()?.libraryBookId
                        ?: libraryService.getDefaultChildrenContent()?.libraryBookId

                currentMenuCategoriesFromChildrenContent.addAll(
                    contentDatasource.getMenuCategoriesForLibraryBook(
                        currentLibraryBookId
                    ).filter {
                        (isMenuCategoryForLibraryBookContent(it))
                    })

                // When the child's book is not downloaded yet, a placeholder course-and-quiz
                // category keeps the tab in the menu until synchronization adds the real
                // categories.
                if (currentMenuCategoriesFromChildrenContent.isEmpty() && !currentLibraryBookId.isNullOrEmpty()
                    && !libraryService.isLibraryBookContentAvailable(currentLibraryBookId)
                ) {
                    //Temporary add a menu category (categories will be added later after synchronization is completed)
                    currentMenuCategoriesFromChildrenContent.add(
                        Category(
                            "",
                            "",
                            ContentType.COURSE_AND_QUIZ
                        )
                    )
                }
            }

            //Refresh app menu
            buildMenu(baseMenuCategories, currentMenuCategoriesFromChildrenContent)

            // Switcher changes keep the user on the same kind of tab. Downloads or opening from
            // the library go to the first book tab. Every other switch goes back to the first tab.
            when {
                (tabCategorySelectedSave != null && LibraryService.SWITCH_LIBRARY_BOOK_FROM_SWITCHER == event.switchMode && isMenuCategoryForLibraryBookContent(
                    tabCategorySelectedSave
                )) -> {
                    val tabIndex = menuCategories?.indexOfFirst {
                        (tabCategorySelectedSave.contentType == it.contentType)
                    } ?: -1

                    //No need to refresh selected tab if category for adventures is selected.
                    var indexToDisplay: Int = tabIndex
                    // The previous tab type no longer exists. Example: switching to a free library
                    // book without training falls back to the first course or training tab,
                    // skipping adventure.
                    if (tabIndex < 0) {
                        //If the tab of previous/current displayed library book does not exist anymore (free library for ex)
                        //Redirect to first category for a course&quiz
                        indexToDisplay = menuCategories?.indexOfFirst {
                            (isMenuCategoryForLibraryBookContent(it) && ContentType.ADVENTURE != it.contentType)
                        } ?: -1
                    }

                    // Adventure tabs, or no suitable index, go through selectMainBottomTab, so the
                    // fragment is refreshed rather than just highlighted.
                    if (indexToDisplay >= 0 && ContentType.ADVENTURE != tabCategorySelectedSave.contentType) {
                        view?.displayTabAsSelected(indexToDisplay)
                    } else {
                        menuCategories?.firstOrNull {
                            (isMenuCategoryForLibraryBookContent(it))
                        }?.let {
                            selectMainBottomTab(it)
                        }
                    }
                }

                event.switchMode == LibraryService.SWITCH_LIBRARY_BOOK_AFTER_FIRST_DOWNLOAD || LibraryService.SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY == event.switchMode -> {
                    menuCategories?.firstOrNull {
                        (isMenuCategoryForLibraryBookContent(it))
                    }?.let {
                        selectMainBottomTab(it)
                    }
                }

                else -> {
                    selectFirstContentBottomTab()
                }
            }
        } else {
            onMenuNotFound()
        }
    }

    private fun buildMenu(
        menuCategoriesFromCurrentUserContent: List<Category>,
        menuCategoriesFromCurrentChildrenContent: List<Category>
    ) {
        // The builder returns the visible categories and their tabs as a pair. The rest of the
        // presenter assumes both lists are in the same order.
        val listMenu = appMenuBuilder.getAvailableCategoriesAndTabs(
            menuCategoriesFromCurrentUserContent,
            menuCategoriesFromCurrentChildrenContent
        )

        val availableMenuCategories = listMenu.first
        val bottomBarTabs = listMenu.second

        // An empty result keeps the previous menu fields untouched and shows the no-content
        // handling instead.
        if (availableMenuCategories.isEmpty()) {
            //No Content to display
            onMenuNotFound()
        } else {
            appMenuBuilder.categoryTabLibrary?.let {
                libraryService.menuLibraryName = it.title
            }

            // Fields are updated even without an attached view. Tabs and badges are pushed only
            // when a view is present.
            this.bottomBarTabs = bottomBarTabs
            this.menuCategories = availableMenuCategories

            //Rebuild menu with updated categories
            view?.let { view ->
                view.setTabItems(*bottomBarTabs.toTypedArray())
                appMenuBuilder.categoryTabLibrary?.let {
                    // The library tab badge depends on how many times the Nomad Plus tab was
                    // visited while unsubscribed, and is shown only to non-subscribers.
                    if (sharedPreferencesUtils.getTabNomadPlusVisitedCountAsNotSubscribed() < 1) {
                        if (!nomadPlusManager.isUserSubscribed()) {
                            view.toggleTabBadgeVisiblity(it.title, true)
                        }
                    }
                }

                appMenuBuilder.categoryTabForYouStudent?.let {
                    // The For You badge shows until that tab has been visited once.
                    if (sharedPreferencesUtils.getTabForYouStudentVisitedCount() < 1) {
                        view.toggleTabBadgeVisiblity(it.title, true)
                    }
                }

            }
        }
    }

    private fun onMenuNotFound() {
        // Priority order: a pending data migration wins, then the free library picker, then a
        // generic empty-content error.
        if (appUpdateManager.isDataMigrationNeeded()) {
            Timber.w("Data migration after App Update needed")
            view?.launchAppUpdatePage()
        } else if (checkCanDisplayUserFreeLibrary()) {
            Timber.d("No content. Pick Free Library")
        } else {
            val mustRefreshProfilingAll =
                UserProfileUtils.checkMustRefreshProfilingAll(userSessionManager)
            view?.displayErrorViewOnEmptyAppContent(mustRefreshProfilingAll)
        }
    }

    private fun checkCanDisplayUserFreeLibrary(): Boolean {
         // Any main or children content in the user's list means the user already has content, so
         // the free library picker is not offered. With the flag off, false is returned directly.
         return if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FREE_LIBRARY)) {
            for (userContentToSync in userContentList) {
                if (UserSynchroContentType.MAIN_CONTENT == userContentToSync.type || UserSynchroContentType.CHILDREN_CONTENT == userContentToSync.type) {
                    return false
                }
            }
            // Sets the selection mode before showing the picker, so the chosen book is handled as
            // a member's free library.
            libraryService.librarySelectionMode = LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER

            view?.displayFreeLibraryBookPicker()
            true
        } else false
    }

    private fun checkHighProrityPopin() {
        // Skipped while the first full synchronization is pending, since profile and avatar data
        // may still be missing. After one popin, later resumes skip this entirely.
        if (!highPriorityPopinAlreadyDisplayedForSession
            && !appSynchronizationService.isFirstForegroundSynchronizationNeeded()
        ) {
            // Showing the profiling dialog happens in the helper's callback. Here only the session
            // flags are set.
            if (checkRefreshProfilingStepNeeded()) {
                Timber.i("Force refresh profiling needed")
                popinAlreadyDisplayedForSession = true
                highPriorityPopinAlreadyDisplayedForSession = true
            } else if (checkDisplayAvatarAndDisplayNamePopin()) {
                popinAlreadyDisplayedForSession = true
                highPriorityPopinAlreadyDisplayedForSession = true
                Timber.d("Display Avatar & Display Name popin")
                view?.displayRefreshDisplayNameAndAvatarDialog()
            }
        }
    }

    private fun checkRefreshProfilingStepNeeded(): Boolean {
        // Without an attached view there is no scope, and no dialog to show.
        val scope = uiScope ?: return false
        // The callback shows the dialog only for a non-empty result. The Boolean returned by the
        // helper decides the branch in the callers.
        return refreshProfilingHelper
            .checkRefreshProfilingToDisplay(scope, true) {
                it?.let {
                    if (it.isNotEmpty()) {
                        view?.displayRefreshProfilingDialog()
                    }
                }
            }
    }

    /*
    * check configured popins to display
     */
    private fun checkPopinToDisplay() {

        // Incremented on every call, including calls that show no popin, before any display
        // decision.
        counterManager.addHomeOpened()

        // The avatar popin ignores the once-per-session flag, while each other popin below shows
        // only when none has been shown yet.
        if (checkDisplayAvatarAndDisplayNamePopin()) {
            popinAlreadyDisplayedForSession = true
            Timber.d("Display Avatar & Display Name popin")
            view?.displayRefreshDisplayNameAndAvatarDialog()
        } else if (!popinAlreadyDisplayedForSession) {
            // The checks are tried in priority order. Some have side effects when they succeed,
            // such as persisting the intro flag, the GDPR flag or consuming the school basket
            // counter. Reordering them changes which flags get used up.
            if (checkDisplayVideoIntro()) {
                popinAlreadyDisplayedForSession = true
                Timber.d("Display Video introduction")
                view?.displayInterstitialVideo(FlavorUtils.getIntroVideoFilename())
            } else if (checkDisplaySchoolAcceptancePopin()) {
                popinAlreadyDisplayedForSession = true
                Timber.d("Display School Acceptance popin")
                view?.showRGPDDialog()
            } else if (checkDisplaySchoolBasket()) {
                popinAlreadyDisplayedForSession = true
                Timber.d("Display School Basket")
                view?.displaySchoolBasket()
            }  else if (view?.isAppUpdateAvailable() == true) {
                popinAlreadyDisplayedForSession = true
                Timber.d("Display App Update Popup")
                view?.displayAppUpdatePopup()
            } else if (checkDisplayRatingPopin()) {
                popinAlreadyDisplayedForSession = true
                Timber.d("Display Rating popin")
                view?.displayRatingDialog()
            }
        }
    }

    private fun checkDisplayAvatarAndDisplayNamePopin(): Boolean {
        // All three conditions are required. A refresh is needed, the device is online, and the
        // avatar medias are downloaded, so the popin never opens without images.
        if (UserProfileUtils.checkMustRefreshDisplayNameAndAvatar(userSessionManager)) {
            if (view?.isDeviceOnline() == true) {
                if (ContentUtils.hasAvatarMediasDownloaded(
                        contentDatasource,
                        appConfigurationService.getAppConfiguration()
                    )
                ) {
                    return true
                }
            }
        }
        return false
    }

    private fun checkDisplayVideoIntro(): Boolean {
        if (FlavorUtils.isAppPuissanceAlpha() && !TextUtils.isEmpty(FlavorUtils.getIntroVideoFilename())
        ) {
            // The flag is written as part of the check, so true is returned only once per stored
            // preference, whether this is called from the popin chain or after synchronization.
            if (!sharedPreferencesUtils.isVideoIntroDisplayed) {
                sharedPreferencesUtils.isVideoIntroDisplayed = true
                return true
            }
        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDisplayNameAndAvatarReady(event: DisplayNameAndAvatarDialogClosedEvent) {
        // The deeplink flag is cleared when used, so the family-joined dialog can show once per
        // signup. It requires a subscribed student.
        if (SharedSessionBundle.signedUpWithFamilyCodeFromDeeplink
            && userSessionManager.isStudentAccessType
            && nomadPlusManager.isUserSubscribed()
        ) {
            SharedSessionBundle.signedUpWithFamilyCodeFromDeeplink = false
            view?.displayFamilyJoinedDialogIfNecessary()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaywallClosed(event: PaywallClosedEvent) {
        // The popin shows only while a foreground synchronization is still flagged as running,
        // meaning the paywall was opened from onSynchronizationCompleted.
        if (checkDisplayAvatarAndDisplayNamePopin()) {
            if (foregroundSyncInProgress) {
                view?.displayRefreshDisplayNameAndAvatarDialog()
            }
        }
    }


    private fun checkDisplaySchoolAcceptancePopin(): Boolean {
        if (schoolContactAcceptanceEnabled
            && userSessionManager.isStudentAccessType
            && !SponsorsUtils.isSchoolContactAccepted(userSessionManager)
        ) {
            // A missing configuration, or a threshold of zero or less, disables the popin.
            val numberOfHomeDisplayBeforeGDPR =
                appConfigurationService.getAppConfiguration()?.numberOfHomeDisplayBeforeGDPR
                    ?: 0
            if (numberOfHomeDisplayBeforeGDPR <= 0) {
                return false
            }

            // Requires exact equality. Example: with a threshold of 3, the popin shows only when
            // the stored home count is exactly 4; if the count is already past 4, it never shows.
            if (sharedPreferencesUtils.getHomeDisplayedCount() == numberOfHomeDisplayBeforeGDPR + 1 && !sharedPreferencesUtils.rGPDDialogDisplayed) {
                sharedPreferencesUtils.rGPDDialogDisplayed = true
                return true
            }
        }
        return false
    }

    private fun checkDisplaySchoolBasket(): Boolean {
        // All three gates must pass before the sponsor lookup. A missing business service yields
        // null and blocks the popin.
        if (FlavorUtils.hasBusinessData()
            && counterManager.schoolBasketFormManager().shouldConsumeCounter()
            && userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.SCHOOL_BASKET)
        ) {
            val sponsorInfos = businessDatasource?.getSchoolBasketSponsorInfos()
            if (sponsorInfos != null && sponsorInfos.isNotEmpty()) {
                // The counter is consumed only when the basket will actually be displayed.
                counterManager.schoolBasketFormManager().consumeCounter()
                return true
            }
        }

        return false
    }

    private fun checkDisplayRatingPopin(): Boolean {
        // The rating manager decides alone; this presenter adds no extra condition besides being
        // last in the popin chain.
        return counterManager.ratingManager().shouldDisplayRatingDialog()
    }

    //-----------------
    // EVENT BUS
    //-----------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent) {
        // Only a definite TRUE with a single product configured forces a fresh full
        // synchronization. FALSE or unknown states leave the content as it is.
        if (BooleanThreeState.TRUE == event.subscribed && nomadPlusManager.isSingleProductConfigured()) {
            //New user subscribe, force sync
            appSynchronizationService.invalidateLastSynchronization()
            // No-op when a full synchronization is already marked in progress.
            doStartSynchronization(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        // Logged at error level for every event. The view is told only about failed ones.
        Timber.e("onNomadPlusAfterPurchaseError")
        if (!event.isSuccessful) {
            view?.displayNomadPlusAfterPurchaseError(event)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusMenuAvailabilityChanged(event: NomadPlusMenuAvailabilityChanged) {
        // Only logs; the menu is not rebuilt here.
        Timber.w("onNomadPlusMenuAvailabilityChanged")
    }

    override fun processGiftCodeFromDeeplink(giftCode: String) {
        uiScope?.launch {
            val giftCodeActivationResult =
                profilingService.activateGiftCode(giftCode)

            // On failure, the dialog's retry action calls this method again with the same code.
            if (giftCodeActivationResult is NetworkResult.GenericError) {
                Timber.e("Failed to /redeemGiftCode $giftCode")
                view?.displayErrorDialog(
                    giftCodeActivationResult.error
                ) {
                    processGiftCodeFromDeeplink(giftCode)
                }
            } else if (giftCodeActivationResult is NetworkResult.Success) {
                try {
                    //Force synchro to get updated content on AppHome

                    val runnable = Runnable {
                        try {
                            // After 3 s, a full foreground synchronization starts unless one is
                            // already running, so the unlocked content appears.
                            if (!foregroundSyncInProgress) {
                                appSynchronizationService.invalidateLastSynchronization()
                                doStartSynchronization(false)
                            }
                        } catch (e: Exception) {
                            Timber.e("Error launching new foreground synchronization after /redeemGiftCode was successful")
                        }
                    }

                    Handler().postDelayed(runnable, 3000)


                } catch (e: Exception) {
                    Timber.e("Error launching new foreground synchronization after /redeemGiftCode was successful")
                }
            }
        }
    }

    override fun redirectToExercise(exerciseId: String?) {
        // An unknown exercise id makes the whole redirect a no-op.
        val exercise = contentDatasource.getExercise(exerciseId, false) ?: return

        val exerciseCategory = contentDatasource.getCategoryById(exercise.parentId)

        exerciseCategory?.let {
            // The category destination is requested first. If the delegate answers synchronously,
            // it is navigated to before the exercise; otherwise the order depends on the delegate.
            getNavigableDestinationForCategory(it) { destination ->
                view?.navigateToDestination(destination)
            }
        }

        // Navigate to the exercise
        view?.navigateToDestination(NavigableDestination.Exercise(exerciseId, exerciseCategory))
    }


    override fun isGamingEnabled(): Boolean {
        // Only the remote flag matters; the trophy and gaming services are not checked.
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)
    }


    override fun getCategoryTabSelected(): Category? {
        return categoryTabSelected
    }

    override fun reloadGamingData(afterResume: Boolean) {
        if (isGamingEnabled()) {
            // A badge is pending when any trophy has a pending badge or the pending level count is
            // above zero. Missing services count as nothing pending.
            var hasPendingNewBadge =
                (trophyService?.getTrophiesWithPendingBadge()?.isNotEmpty() ?: false) || ((gamingService?.getNewGamingLevelWithPendingBadge()
                    ?: 0)> 0)
            view?.refreshGamingInfo(
                userSessionManager.userGamingStreak,
                userSessionManager.userGamingLevel,
                hasPendingNewBadge
            )

            // Only the resume call schedules the extra refresh, and that refresh passes false, so
            // it runs once and does not repeat.
            if (afterResume) {
                try {
                    //additionnal refresh after some delay
                    val runnable = Runnable {
                        try {
                            reloadGamingData(false)
                        } catch (e: Exception) {
                            Timber.e("Error refreshing Gaming Data")
                        }
                    }

                    Handler().postDelayed(runnable, 500)


                } catch (e: Exception) {
                    Timber.e("Error refreshing Gaming Data")
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserGamingDataUpdated(event: UserGamingDataUpdatedEvent) {
        // Same badge rule as reloadGamingData, but streak and level come from the event instead of
        // the session.
        var hasPendingNewBadge =
            (trophyService?.getTrophiesWithPendingBadge()?.isNotEmpty() ?: false) || ((gamingService?.getNewGamingLevelWithPendingBadge()
                ?: 0)> 0)

        view?.refreshGamingInfo(event.streak, event.level, hasPendingNewBadge)
    }

    override fun shouldDisplayPlayGameDisplayDialog() {
    }

    override fun autoLog() {
        // Runs only when auto-login credentials exist and nobody is logged in. Otherwise
        // isAutoLogging stays false and the normal flow continues.
        if (FlavorUtils.getAutoLoginCredentials() != null && !userSessionManager.isLoggedIn) {
            // Set before the coroutine starts, so setupScreen and onProfileReady return early
            // while the login runs.
            isAutoLogging = true

            view?.displaySynchronizationDialog()
            val username = FlavorUtils.getAutoLoginCredentials()!!.first
            val password = FlavorUtils.getAutoLoginCredentials()!!.second

            // Without a scope, the login never starts.
            uiScope?.launch {
                val autologResult =
                    userLoginService.loginWithoutProfiling(username, password)

                onAutoLoginCompleted(autologResult)
            }

            try {
                val runnable = Runnable {
                    try {
                        view?.setSynchronizationDialogProgress(1)
                    } catch (e: Exception) {
                        Timber.e("Could not display autolog progress")
                    }
                }

                // After 1 s the dialog progress is set to 1, so the user sees activity while the
                // login runs.
                Handler().postDelayed(runnable, 1000)
            } catch (e: Exception) {
                Timber.e("Could not display autolog progress")
            }
        }
    }

    private fun onAutoLoginCompleted(autologinResult: NetworkResult<User>) {
        // On failure isAutoLogging stays true, so retrySynchronization from the error retries the
        // login.
        if (autologinResult is NetworkResult.GenericError) {
            view?.hideSynchronizationDialog()
            view?.displaySynchronizationError(null)
        }
        else if(autologinResult is NetworkResult.Success) {
            // Cleared before onProfileReady, which would otherwise return early.
            isAutoLogging = false
            view?.onAutoLogged()
            onProfileReady()
        }
    }

    override fun isParentAccessType(): Boolean {
        // A stored previous account token also counts as parent access.
        if (userSessionManager.isParentAccessType || !userLoginService.getPreviousAccountToken().isNullOrEmpty()) {
            return true
        }
        return false
    }

    override fun getUserName(): String {
        // Falls back to an empty string when no user is logged in or the first name is null.
        return userSessionManager.loggedUser?.firstname ?: ""
    }

    override fun getAvatarMediaId(): String? {
        // For a logged-in family member, the family member's avatar is used, falling back to the
        // session avatar when the family service or member is missing.
        if (userSessionManager.loggedMemberId != null) {
            return familyService?.getFamilyMemberById(userSessionManager.loggedMemberId!!, false)
                ?.avatarMediaId ?: userSessionManager.userAvatarId
        }
        return userSessionManager.userAvatarId
    }

    override fun getNavigableDestinationForCategory(
        category: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        // All three navigation lookups forward to the delegate, which may call onDestinationFound
        // with null when no destination is found.
        delegate.getNavigableDestinationForCategory(category, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        delegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        delegate.getNavigableDestinationForSinglePost(parentCategory, post, onDestinationFound)
    }

    override fun onActivityStart() {
    }

}
