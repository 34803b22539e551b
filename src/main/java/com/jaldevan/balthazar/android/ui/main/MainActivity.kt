/*
 * Runs the app's main screen: a bottom tab bar, a toolbar that is rebuilt as a plain, gaming or
 * "for you" layout, an optional top tab strip, and one fragment container. A MainPresenter, built
 * from service lookups, decides what to show and calls back through the view methods below. The
 * companion factories put extras on the launch intent. onCreate, onNewIntent and onResume read
 * those extras, act on them and remove most of them so each fires once. Deeplinks and push
 * payloads are parked in pendingDeeplinkAfterSynchro or pendingExerciseId while a foreground
 * synchronization runs, and setSynchronizationFinishedSuccess replays them. Several dialogs share
 * the "dialog-over-activity" tag so that they open only when no other one is showing. Play in-app
 * update info is fetched at creation for a later flexible-update prompt.
 */
package com.jaldevan.balthazar.android.ui.main

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.analytics.DeviceDataService
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ActivityMainBinding
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.AppUpdateActivity
import com.jaldevan.balthazar.android.ui.ads.interstitial.InterstitialAdActivity
import com.jaldevan.balthazar.android.ui.ads.interstitial.InterstitialVideoActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IMainTabsActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.IRatingView
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.RatingDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.core.utils.TipkitXML
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab
import com.jaldevan.balthazar.android.ui.core.views.bottombar.OnTabClickListener
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedAppBarLayout
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.intro.EditProfilingStepIntroDialogFragment
import com.jaldevan.balthazar.android.ui.main.synchronizationError.SynchronizationErrorMainFragment
import com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent.BookNoContentErrorFragment
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import com.jaldevan.balthazar.android.ui.profile.edit.intro.EditUserDisplayNameAndAvatarDialogFragment
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.IProfilingService
import com.jaldevan.testsdefrancaisv2.R as AppR
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.util.Locale

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Registers itself with ForegroundLifecycleCallback in onCreate and unregisters in onDestroy.
 * Between those two calls, app-level foreground changes reach the presenter through
 * onBecameForeground.
 */
class MainActivity : BaseMvpActivity<MainMvp.IPresenter>(), MainMvp.IView, IMainActivity, IMainTabsActivity,
    IRatingView, ForegroundLifecycleCallback.Listener, ColorableContext {

    /**
     * Factories that add FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK wipe the existing
     * task, so this activity starts as its new root. The other factories keep the current task.
     * Only EXTRA_AFTER_FREE_LIBRARY_SELECTED and AUTO_LOGIN are public keys; the rest are set only
     * through these factories.
     */
    companion object {
        private const val REQUEST_CODE_SCHOOL_BASKET = 1024
        private const val EXTRA_MESSAGE_POPIN = "EXTRA_MESSAGE_POPIN"
        private const val EXTRA_GIFT_CODE = "EXTRA_GIFT_CODE"
        private const val EXTRA_AFTER_DEEPLINK = "EXTRA_AFTER_DEEPLINK"
        private const val EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID = "EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID"
        private const val REDIRECT_TO_TAB_CONTENT_ID = "REDIRECT_TO_TAB_CONTENT_ID"
        private const val REDIRECT_TO_TAB_CONTENT_TYPE = "REDIRECT_TO_TAB_CONTENT_TYPE"
        const val EXTRA_AFTER_FREE_LIBRARY_SELECTED = "EXTRA_AFTER_FREE_LIBRARY_SELECTED"
        const val AUTO_LOGIN = "AUTO_LOGIN"

        @JvmStatic
        fun getHomeStartingIntent(context: Context?, withMessagePopin: String? = null) =
            Intent(context, MainActivity::class.java).apply {
                // putExtra stores the key even when withMessagePopin is null.
                // hasExtra(EXTRA_MESSAGE_POPIN) is therefore true, but checkMessageFromDeeplink
                // finds no text, shows nothing and leaves the extra in place.
                putExtra(EXTRA_MESSAGE_POPIN, withMessagePopin)
            }

        fun getHomeStartingIntentAfterDeeplink(context: Context?) =
            Intent(context, MainActivity::class.java).apply {
                // onCreate reads this flag only when deciding whether to build the early WebView,
                // for the three flavors that otherwise skip it.
                putExtra(EXTRA_AFTER_DEEPLINK, true)
            }

        @JvmStatic
        fun getHomeStartingIntentForAutoLogin(applicationContext: Context?) =
            Intent(applicationContext, MainActivity::class.java).apply {
                // The AUTO_LOGIN key makes isConnectedActivity return false. In onCreate's default
                // branch it also triggers presenter.autoLog. The key is removed there and again in
                // onAutoLogged.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(AUTO_LOGIN, true)
            }

        @JvmStatic
        fun getHomeStartingIntentAsNewNavigation(context: Context?, withMessagePopin: String? = null): Intent {
            // initUserTheme runs as a side effect of building the intent, not when the activity
            // starts.
            AppThemeManager.initUserTheme()
            return Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(EXTRA_MESSAGE_POPIN, withMessagePopin)
            }
        }

        fun getHomeStartingIntentAsNewNavigationAfterFreeLibraryPicked(context: Context?): Intent {
            AppThemeManager.initUserTheme()
            return Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // After setupScreen, onCreate turns this flag into
                // presenter.onFreeLibraryBookDownloaded.
                putExtra(EXTRA_AFTER_FREE_LIBRARY_SELECTED, true)
            }
        }

        fun getHomeStartingIntentAsNewNavigationToTab(
            context: Context?, tabContent: ContentType?, selectedContentId: String? = null, openExerciseId: String? = null
        ): Intent {
            // Null selectedContentId or openExerciseId values still add their keys. Because
            // REDIRECT_TO_TAB_CONTENT_ID is always present here, setSynchronizationFinishedSuccess
            // selects the tab again after a successful sync. It then opens the exercise that
            // checkCategoryIdFromExtra copied into pendingExerciseId.
            return Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(REDIRECT_TO_TAB_CONTENT_TYPE, tabContent)
                putExtra(REDIRECT_TO_TAB_CONTENT_ID, selectedContentId)
                putExtra(EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID, openExerciseId)
            }
        }

        fun getHomeStartingIntentToTab(context: Context?, tabContent: ContentType?, selectedContentId: String? = null): Intent {
            // Same tab keys as the new-navigation variant, but without task flags or an exercise
            // id. The existing task is kept.
            return Intent(context, MainActivity::class.java).apply {
                putExtra(REDIRECT_TO_TAB_CONTENT_TYPE, tabContent)
                putExtra(REDIRECT_TO_TAB_CONTENT_ID, selectedContentId)
            }
        }

        fun getHomeStartingIntentToTabAsNewNavigation(context: Context?, contentType: ContentType?): Intent {
            // Only the type key is set. onCreate selects the tab, but the post-synchronization
            // redirect, which needs both the type and id keys, does not run for this intent.
            return Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(REDIRECT_TO_TAB_CONTENT_TYPE, contentType)
            }
        }

        fun getHomeStartingIntentWithGiftCode(context: Context, giftCode: String): Intent {
            // checkGiftCodeFromDeeplink reads this extra in both onCreate and onNewIntent and
            // removes it once a non-empty code is handed to the presenter.
            return Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(EXTRA_GIFT_CODE, giftCode)
            }
        }
    }

    /**
     * Set by setupSearchIcon. onCreateOptionsMenu reads it to decide whether to inflate the search
     * menu, and onPrepareOptionsMenu reads it to decide whether the item is visible.
     */
    private var isSearchAllowed: Boolean = false
    private var isSettingsMenuAllowed: Boolean = false
    /**
     * Last value given to setDisplayUpArrow. While it is true, onPrepareOptionsMenu hides the
     * search item.
     */
    private var displayUpArrow: Boolean = false
    /**
     * Set to true in displaySynchronizationDialog and back to false only in
     * setSynchronizationFinishedSuccess. hideSynchronizationDialog and displaySynchronizationError
     * leave it unchanged, so the options menu stays empty until a sync succeeds.
     */
    private var isSynchronizing: Boolean = false
    /**
     * One-shot guard: showSignupAndProfilingForm navigates at most once per activity instance.
     */
    private var mixedFormDisplayed = false

    /**
     * True from the end of onResume until the start of onPause. internalReplaceContentFragment
     * clears the back stack only while this is true.
     */
    private var mIsResumed = false
    /**
     * Written by checkExtraFromNotification and checkFromDeeplink. processPendingDeeplink reads it
     * after a successful synchronization and sets it back to null.
     */
    private var pendingDeeplinkAfterSynchro: String? = null
    /**
     * Filled from EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID in onCreate. processPendingExercise
     * consumes and clears it after the post-sync tab redirect.
     */
    private var pendingExerciseId: String? = null

    private lateinit var binding: ActivityMainBinding

    /**
     * Stored by changeCustomColorCode and cleared by resetCustomColor whenever a menu tab fragment
     * replaces the content.
     */
    override var customColorCode: String? = null

    /**
     * Core lookups are cast to their concrete or interface types, so a service registered under
     * the wrong feature fails here with ClassCastException. Optional features use nullable casts
     * and pass null when absent. counterManager() must be non-null because of the !!. Arguments
     * are positional, including the bare false and the tablet flag, so their order must match
     * MainPresenter's constructor.
     */
    override fun createPresenter(): MainMvp.IPresenter = MainPresenter(
        ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService,
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager,
        ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService,
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
        ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
        ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService,
        ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?,
        ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?,
        ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
        ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
        ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService,
        SharedPreferencesUtils.getInstance(applicationContext),
        AppServiceProvider.appMenuBuilder(),
        com.jaldevan.balthazar.android.core.migration.AppUpdateManager(applicationContext, BuildConfig.VERSION_NAME),
        ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService,
        ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?,
        AppServiceProvider.counterManager()!!,
        ServiceProvider.getCoreService(FeatureCore.USER_PROFILING) as IProfilingService,
        ServiceProvider.getCoreService(FeatureCore.DEVICE_DATA) as DeviceDataService,
        ServiceProvider.getOptionalFeatureService(FeatureOptional.TROPHIES) as ITrophyService?,
        ServiceProvider.getOptionalFeatureService(FeatureOptional.GAMING) as IGamingService?,
        false,
        TabletUtils.isTablet(this),
        ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService?
    )

    /**
     * Returns false only while the launch intent still carries AUTO_LOGIN. Once onCreate or
     * onAutoLogged removes that extra, it returns true.
     */
    override fun isConnectedActivity(): Boolean = intent == null || !intent.hasExtra(AUTO_LOGIN)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before any binding.* access below;
        // touching the lateinit earlier throws UninitializedPropertyAccessException.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Paired with removeListener in onDestroy, so the application-wide callback does not keep
        // notifying a destroyed activity.
        ForegroundLifecycleCallback.get(application).addListener(this)

        // Instantiate a WebView early, except for these flavors unless a webview or deeplink is pending
        if (!(FlavorUtils.isAppUnique() || FlavorUtils.isAppFonctionPublique() || FlavorUtils.isAppTestsFrancais()) ||
            intent?.hasExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW") == true || intent?.getBooleanExtra(EXTRA_AFTER_DEEPLINK, false) == true) {
            // The WebView is built with the application context and dropped at once; only its
            // construction has any effect. For flavors outside the three named ones it is always
            // built. For those three, it is built only when the push webview URL extra is present
            // or EXTRA_AFTER_DEEPLINK is true.
            WebView(applicationContext)
        }

        // Setup Bottom Bar
        configureBottomBar()

        // setup the toolbar and tablayout
        if (intent != null && intent.data != null && intent.data.toString().endsWith(
                (getString(AppR.string.app_deeplink_appShare_path)))
        ) {
            // Force UpArrow if deeplink
            val appName = packageManager.getApplicationLabel(applicationInfo)
            // Share deeplink: the share dialog opens right away, then the intent is set to null.
            // Every check* helper below and onResume's share check see a null intent for this
            // launch, so the dialog is not opened a second time.
            displayShareDialog(SharingType.APPLICATION, null, null, appName.toString())
            // All four branches pass the same tab literal and the same trailing true. Only the
            // first argument differs: true for the two branches whose intent has data, false for
            // the tab redirect and the default launch.
            presenter?.setupScreen(
                true, "[{title=Accueil, icon=menu_home, contentType=home}, {title=Révisions, icon=menu_course&quiz, contentType=course&quiz}, {title=Examen, icon=menu_training, contentType=training}, {title=Championnat, icon=menu_championship, contentType=championship}, {title=Mon avenir, icon=menu_partners, contentType=partners}, {title=Nomad+, icon=menu_nomadplus, contentType=library}]", true
            )
            intent = null
        } else if (intent?.data != null) {
            presenter?.setupScreen(
                true, "[{title=Accueil, icon=menu_home, contentType=home}, {title=Révisions, icon=menu_course&quiz, contentType=course&quiz}, {title=Examen, icon=menu_training, contentType=training}, {title=Championnat, icon=menu_championship, contentType=championship}, {title=Mon avenir, icon=menu_partners, contentType=partners}, {title=Nomad+, icon=menu_nomadplus, contentType=library}]", true
            )
            // Any other data URI goes to checkFromDeeplink after setupScreen, which parks the link
            // and requests a foreground synchronization.
            checkFromDeeplink(intent)
        } else if (intent != null && intent.hasExtra(REDIRECT_TO_TAB_CONTENT_TYPE)) {
            presenter?.setupScreen(
                false, "[{title=Accueil, icon=menu_home, contentType=home}, {title=Révisions, icon=menu_course&quiz, contentType=course&quiz}, {title=Examen, icon=menu_training, contentType=training}, {title=Championnat, icon=menu_championship, contentType=championship}, {title=Mon avenir, icon=menu_partners, contentType=partners}, {title=Nomad+, icon=menu_nomadplus, contentType=library}]", true
            )
            // The ContentType is read back with getSerializableExtra.
            // selectMainBottomTab(ContentType?, String?) applies !! to it, so this branch expects
            // a non-null type.
            selectMainBottomTab(intent.getSerializableExtra(REDIRECT_TO_TAB_CONTENT_TYPE) as ContentType?, intent.getStringExtra(REDIRECT_TO_TAB_CONTENT_ID))
        } else {
            if (intent != null && intent.hasExtra(AUTO_LOGIN)) {
                // autoLog runs before setupScreen. Removing AUTO_LOGIN right after makes
                // isConnectedActivity return true from then on.
                presenter?.autoLog()
                intent.removeExtra(AUTO_LOGIN)
            }
            presenter?.setupScreen(
                false, "[{title=Accueil, icon=menu_home, contentType=home}, {title=Révisions, icon=menu_course&quiz, contentType=course&quiz}, {title=Examen, icon=menu_training, contentType=training}, {title=Championnat, icon=menu_championship, contentType=championship}, {title=Mon avenir, icon=menu_partners, contentType=partners}, {title=Nomad+, icon=menu_nomadplus, contentType=library}]", true
            )
        }

        // These four helpers run after setupScreen in every branch, but they read the activity's
        // current intent, which is null after the share branch.
        checkCategoryIdFromExtra()
        checkExtraFromNotification()
        checkMessageFromDeeplink()
        checkGiftCodeFromDeeplink()

        // White tint for the user icon. refreshUserAvatar later removes the tint when a non-empty
        // avatar media id exists.
        findViewById<ImageView?>(R.id.icon_user)?.imageTintList = ColorStateList.valueOf(Color.WHITE)

        // Purchase init
        if ((ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).isPurchaseConfiguredForApp()) {
            // Registration errors are logged and swallowed so the rest of onCreate still runs.
            // Each purchase then reaches onPurchased with its product vendor id.
            try {
                (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).addLiveObserverForPurchase(this) {
                    onPurchased(it)
                }
            } catch (e: Exception) {
                Timber.e("Could not init Fenteno.livePurchase")
            }
        }


        if (intent?.getBooleanExtra(EXTRA_AFTER_FREE_LIBRARY_SELECTED, false) == true) {
            // Uses a safe call because the share branch above may have set the intent to null.
            presenter?.onFreeLibraryBookDownloaded()
        }

        // App Update register launcher
        appUpdateResultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { }

        // Asynchronous: appUpdateInfo stays null, and isAppUpdateAvailable returns false, until
        // the Play task succeeds.
        fetchAppUpdateInfo()
    }

    override fun onStart() {
        super.onStart()

        // Forwarded on every start, including returns from other activities.
        presenter?.onActivityStart()
    }

    override fun onResume() {
        super.onResume()
        if (intent != null) {
            // Catches share deeplinks delivered through onNewIntent or a relaunch. On a match the
            // intent is cleared, so a later onResume does not show the dialog again.
            if (checkFromAppShareNotification(intent)) {
                intent = null
            }
        }

        presenter?.onActivityResumed()
        // Set only after the presenter call. Any fragment replacement the presenter triggers
        // synchronously inside onActivityResumed still sees false and keeps the back stack.
        mIsResumed = true
    }

    override fun onPostResume() {
        super.onPostResume()

        // Update avatar in case user changed it
        val userIcon = findViewById<View?>(R.id.icon_user)
        if (userIcon != null && userIcon.visibility == View.VISIBLE) {
            refreshUserAvatar(true)
        }
    }

    override fun onPause() {
        // Cleared before super.onPause, so replacements triggered during pausing do not pop the
        // back stack.
        mIsResumed = false
        super.onPause()
    }

    override fun onBecameForeground() {
        // Fires from the application-wide callback when the app returns from background, which is
        // separate from this activity's own onResume.
        presenter?.onActivityResumedFromBackground()
    }

    override fun onBecameBackground() {

    }

    override fun onDestroy() {
        ForegroundLifecycleCallback.get(application).removeListener(this)

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // setIntent comes first so that helpers reading the activity's intent see the new one.
        // checkFromAppShareNotification may reset the intent to null, in which case
        // checkGiftCodeFromDeeplink finds nothing. Unlike onCreate, no setupScreen is run here.
        setIntent(intent)

        // FROM DEEP LINK
        checkFromDeeplink(intent)
        checkExtraFromNotification()
        checkFromAppShareNotification(intent)
        // FROM GIFT CODE
        checkGiftCodeFromDeeplink()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is inflated only when no sync is running and search is allowed. The method
        // still returns true, so an empty menu is shown otherwise. supportInvalidateOptionsMenu
        // re-runs this method.
        if (!isSynchronizing) {
            if (isSearchAllowed) {
                menuInflater.inflate(R.menu.menu_main, menu)
            }
        }
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isMenuClicked = false
        when (item.itemId) {
            // The search branch leaves isMenuClicked false, so only items handled by the
            // superclass report true.
            R.id.action_search -> navigateTo(NavigableDestination.Search)
            else -> isMenuClicked = super.onOptionsItemSelected(item)
        }
        return isMenuClicked
    }


    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val searchItem = menu.findItem(R.id.action_search)
        // findItem returns null when the menu was not inflated, and the safe call then does
        // nothing.
        searchItem?.setVisible(isSearchAllowed && !displayUpArrow)
        return true
    }


    override fun onBackPressed() {
        // A BalthazarWebView in the content gets the first chance, for example to go back in its
        // own history. The activity's back logic runs only when the web view reports the press as
        // unhandled.
        val currentView = findViewById<View?>(R.id.content_web_view)
        if (currentView is BalthazarWebView) {
            val isBackPressedHandled = currentView.onBackPressed()
            if (!isBackPressedHandled) {
                doOnBackPressed()
            }
        } else {
            doOnBackPressed()
        }
    }

    private fun doOnBackPressed() {
        handleBack()
    }


    private fun handleBack() {
        try {
            // popBackStackImmediate returns false when nothing was popped. With an empty stack on
            // tab 2, back selects tab 0; a second back with tab 0 selected finishes the activity.
            // Exceptions, such as a pop after the state was saved, are logged.
            val isBackStackEmpty = !supportFragmentManager.popBackStackImmediate()
            if (isBackStackEmpty) {
                if (binding.mainscreenBottombar.getSelectedTabIndex() > 0) {
                    binding.mainscreenBottombar.selectTabAtPosition(0)
                } else {
                    finish()
                }
            }
        } catch (e: Exception) {
            Timber.e("Cannot handle back")
        }
    }

    override fun replaceMenuContentFragment(fragment: Fragment, menuCategory: Category?) {
        resetCustomColor()
        // Passes resetBackStack true and addToBackStack false. While resumed, switching tabs
        // clears fragments stacked by replaceContentFragment, so back from a tab root falls
        // through to handleBack's tab logic.
        internalReplaceContentFragment(fragment, fragment.javaClass.simpleName, false, true)

        if (fragment is NomadPlusLibraryFragment) {
            // Logs a Nomad+ open with the "tab" origin only when the new tab fragment is the
            // Nomad+ library.
            AnalyticsUtils.trackNomadPlusOpen(ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager, "tab")
        }
    }

    override fun setupSearchIcon(allowed: Boolean) {
        isSearchAllowed = allowed
        // Invalidating makes onCreateOptionsMenu and onPrepareOptionsMenu run again with the new
        // flag.
        supportInvalidateOptionsMenu()
    }


    override fun displayAppBarLayout(show: Boolean) {
        try {
            findViewById<ThemedAppBarLayout?>(R.id.app_bar_layout)?.apply {
                if (show) {
                    // A height of 0 collapses the app bar while it stays in the layout;
                    // WRAP_CONTENT restores it. If the layout params are not CoordinatorLayout
                    // params, the cast throws and the catch logs it.
                    val params: CoordinatorLayout.LayoutParams = layoutParams as CoordinatorLayout.LayoutParams
                    params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                } else {
                    val params: CoordinatorLayout.LayoutParams = layoutParams as CoordinatorLayout.LayoutParams
                    params.height = 0
                    layoutParams = params
                }
            }
        } catch (e: Exception) {
            Timber.e("Error with AppBarLayout")
        }
    }

    private fun setTabMode(viewPager: ViewPager) {
        // More than three pages gives a scrollable strip, otherwise a fixed one; a missing adapter
        // counts as 0. With 4 pages a phone scrolls, while the tablet check below turns it back
        // into fixed tabs with fill gravity.
        when {
            (viewPager.adapter?.count ?: 0) > 3 -> {
                binding.mainscreenTablayout.tabMode = TabLayout.MODE_SCROLLABLE
            }
            else -> {
                binding.mainscreenTablayout.tabMode = TabLayout.MODE_FIXED
            }
        }

        if (TabletUtils.isTablet(this)) {
            binding.mainscreenTablayout.tabMode = TabLayout.MODE_FIXED
            binding.mainscreenTablayout.tabGravity = TabLayout.GRAVITY_FILL
        }
    }


    override fun setDisplayUpArrow(displayUpArrow: Boolean) {

        // Up arrow
        supportActionBar?.setDisplayHomeAsUpEnabled(displayUpArrow)
        // 8dp converted with UIUtils.dpToPx when isSettingsMenuAllowed is true, else 0. It is used
        // as the right padding when no up arrow is shown.
        val settingMarginRight = if (isSettingsMenuAllowed) UIUtils.dpToPx(this, 8) else 0

        val toolbar = findViewById<Toolbar?>(R.id.mainscreen_toolbar)
        val isDebugModeAllowed = DebugModeManager.getInstance(this).isDebugModeAllowed()
        if (!displayUpArrow) {
            // Show logo
            if (FlavorUtils.showToolbarLogo()) {
                // Without an up arrow: the logo when the flavor shows one, else the settings icon
                // when debug mode is allowed, else the icon is left unchanged.
                toolbar?.setNavigationIcon(R.drawable.logo_nomad_baseline_blanc)
            } else if (isDebugModeAllowed) {
                toolbar?.setNavigationIcon(R.drawable.ic_settings_white_24dp)
            }
            // The content description is set even when no icon was changed above.
            toolbar?.setNavigationContentDescription(R.string.app_name)

            toolbar?.setPadding(
                resources.getDimensionPixelSize(R.dimen.toolbar_logo_padding),
                toolbar?.paddingTop ?: 0,
                settingMarginRight,
                toolbar?.paddingBottom ?: 0
            )

            // Settings
            if (isDebugModeAllowed) {
                // In debug mode, the navigation icon opens the debug options. Otherwise its
                // listener is removed, so tapping the logo does nothing.
                toolbar?.setNavigationOnClickListener {
                    DebugOptionsActivity.start(this@MainActivity)
                }
            } else {
                toolbar?.setNavigationOnClickListener(null)
            }

        } else {
            // With an up arrow, the logo padding moves to the right edge and the navigation click
            // runs the same handleBack used by the system back button.
            toolbar?.setPadding(
                0,
                toolbar?.paddingTop ?: 0,
                resources.getDimensionPixelSize(R.dimen.toolbar_logo_padding),
                toolbar?.paddingBottom ?: 0
            )
            toolbar?.setNavigationOnClickListener {
                handleBack()
            }
        }

        // The flag is stored after the toolbar is updated. Invalidating the menu lets
        // onPrepareOptionsMenu hide search while the arrow shows.
        this.displayUpArrow = displayUpArrow
        supportInvalidateOptionsMenu()
    }

    override fun setupTabLayout(viewPager: ViewPager?) {
        // The strip is hidden when there is no pager or its adapter has fewer than two pages. A
        // pager whose adapter is still null is treated as showable and gets wired up.
        if (viewPager == null || (viewPager.adapter != null && viewPager.adapter!!.count < 2)) {
            binding.mainscreenTablayout.visibility = View.GONE
            clearTabLayout()
        } else {
            binding.mainscreenTablayout.visibility = View.VISIBLE
            binding.mainscreenTablayout.setupWithViewPager(viewPager)
            setTabMode(viewPager)
        }
    }

    override fun clearTabLayout() {
        // Removes the selection listeners left by setupWithViewPager before detaching the pager,
        // so the strip keeps no link to the old pages.
        binding.mainscreenTablayout.clearOnTabSelectedListeners()
        binding.mainscreenTablayout.setupWithViewPager(null)
    }

    private fun setupToolbarForYou(title: String) {
        // Drops whatever toolbar layout is in the container, plain or gaming, and puts the "for
        // you" title layout in its place.
        binding.containerToolbar.removeAllViews()
        val inflater = LayoutInflater.from(this)
        val titleView = inflater.inflate(R.layout.layout_main_activity_toolbar_foryou, binding.containerToolbar, false)
        titleView.findViewById<TextView?>(R.id.foryou_toolbar_title_textview)?.text = title

        binding.containerToolbar.addView(titleView)

        refreshUserAvatar(true)
    }

    private fun setupToolbarNormalOrGaming() {
        // Presence checks use the activity's view tree: group_streak marks the gaming layout, and
        // mainscreen_toolbar marks the plain one.
        val isGamingEnabled = presenter?.isGamingEnabled() ?: false

        val isGamingViewDisplayed = findViewById<View?>(R.id.group_streak) != null
        val isToolbarDisplayed = findViewById<Toolbar?>(R.id.mainscreen_toolbar) != null

        // Add Toolbar only if view is not already displayed
        if ((isGamingEnabled && !isGamingViewDisplayed) || (!isGamingEnabled && !isToolbarDisplayed)) {
            binding.containerToolbar.removeAllViews()

            // Toolbar
            if (isGamingEnabled) {
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.layout_main_activity_toolbar_gaming, binding.containerToolbar, false)
                // In debug mode the whole gaming toolbar becomes a shortcut to the debug options.
                if (DebugModeManager.getInstance(this).isDebugModeAllowed() && view != null) {
                    view.setOnClickListener {
                        DebugOptionsActivity.start(this@MainActivity)
                    }
                }
                binding.containerToolbar.addView(view)
            } else {
                val titleView = LayoutInflater.from(this)
                    .inflate(R.layout.layout_main_activity_toolbar_title, binding.containerToolbar, false)
                // This lookup runs on titleView, so it finds the toolbar inside the new layout
                // before it is attached.
                titleView.findViewById<Toolbar?>(R.id.mainscreen_toolbar)?.let { toolbar ->
                    setSupportActionBar(toolbar)
                    // The default action bar title is turned off because the layout's own title
                    // TextView, filled by setToolbarTitle, shows the title.
                    supportActionBar?.setDisplayShowTitleEnabled(false)
                }
                binding.containerToolbar.addView(titleView)
            }
        }

        // The avatar is refreshed even when the existing layout was kept.
        refreshUserAvatar(true)
    }


    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean, isForYouPage: Boolean, tabLayoutViewPager: ViewPager?) {
        // The "for you" path needs a non-null title. It skips the gaming reload, the title, the up
        // arrow and the tab strip.
        if (isForYouPage && toolbarTitle != null) {
            setupToolbarForYou(toolbarTitle)
        } else {
            setupToolbarNormalOrGaming()

            // Refresh gaming info view
            presenter?.reloadGamingData(false)

            // Toolbar data
            setToolbarTitle(toolbarTitle ?: "")
            // setDisplayUpArrow runs both before and after setupTabLayout. The block below then
            // sets the navigation icon, padding and click listener once more on the same toolbar.
            setDisplayUpArrow(displayUpArrow)
            setupTabLayout(tabLayoutViewPager)
            setDisplayUpArrow(displayUpArrow)

            // Up arrow
            val toolbar = findViewById<Toolbar?>(R.id.mainscreen_toolbar)
            if (!displayUpArrow) {
                // Show logo
                if (FlavorUtils.showToolbarLogo()) {
                    // Unlike setDisplayUpArrow, there is no settings-icon fallback here, so
                    // without a logo the icon set by setDisplayUpArrow remains.
                    toolbar?.setNavigationIcon(R.drawable.logo_nomad_baseline_blanc)
                }
                toolbar?.setNavigationContentDescription(R.string.app_name)
                // These values override the padding from setDisplayUpArrow: logo padding on both
                // sides without an arrow, and spacing_small on the right with one.
                toolbar?.setPadding(
                    resources.getDimensionPixelSize(R.dimen.toolbar_logo_padding),
                    toolbar?.paddingTop ?: 0,
                    resources.getDimensionPixelSize(R.dimen.toolbar_logo_padding),
                    toolbar?.paddingBottom ?: 0
                )

                if (DebugModeManager.getInstance(this).isDebugModeAllowed()) {
                    toolbar?.setNavigationOnClickListener {
                        // Settings
                        DebugOptionsActivity.start(this@MainActivity)
                    }
                } else {
                    toolbar?.setNavigationOnClickListener(null)
                }

            } else {
                toolbar?.setPadding(
                    0,
                    toolbar?.paddingTop ?: 0,
                    resources.getDimensionPixelSize(AppR.dimen.spacing_small),
                    toolbar?.paddingBottom ?: 0
                )
                toolbar?.setNavigationOnClickListener {
                    handleBack()
                }
            }

            // Underline title when the staging indicator is enabled
            try {
                // Assigns UNDERLINE_TEXT_FLAG as the whole paint flag set rather than adding it to
                // the existing flags.
                if (DebugModeManager.getInstance(this).displayStagingIndicator()) {
                    val titleView = findViewById<TextView?>(R.id.mainscreen_toolbar_title_textview)
                    titleView?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                }
            } catch (e: Exception) {
                Timber.e("Error underlining Toolbar title for Staging")
            }
        }
    }

    private fun setToolbarTitle(title: String?) {
        val titleView = findViewById<TextView?>(R.id.mainscreen_toolbar_title_textview)
        // For a parent access type the title is hidden entirely, and title is not applied.
        if (presenter?.isParentAccessType() == true) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.visibility = View.VISIBLE
            titleView?.text = title
        }
    }

    override fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean) {
        // This overload and the next use the fragment's simple class name as the back stack entry
        // name. None of the three overloads clear the back stack.
        internalReplaceContentFragment(fragment, fragment.javaClass.simpleName, addToBackStack, false)
    }

    override fun replaceContentFragment(fragment: Fragment, addToBackStack: Boolean, displayBackArrow: Boolean) {
        internalReplaceContentFragment(fragment, fragment.javaClass.simpleName, addToBackStack, false)
        setDisplayUpArrow(displayBackArrow)
    }

    override fun replaceContentFragment(fragment: Fragment, fragmentTag: String?, addToBackStack: Boolean, displayBackArrow: Boolean) {
        internalReplaceContentFragment(fragment, fragmentTag, addToBackStack, false)
        setDisplayUpArrow(displayBackArrow)
    }


    private fun internalReplaceContentFragment(fragment: Fragment, fragmentTag: String?, addToBackStack: Boolean, resetBackStack: Boolean) {
        // A back stack reset happens only for menu tab switches made while resumed. Before
        // onResume finishes, the old stack survives the replace.
        if (resetBackStack && mIsResumed) {
            resetFragmentBackStack()
        }

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.mainscreen_main_content_container, fragment)

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragmentTag)
        }

        // Commits even after onSaveInstanceState without throwing; a change made that late may be
        // lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun resetFragmentBackStack(): FragmentManager {
        val fragmentManager = supportFragmentManager
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued ahead of
        // the replace transaction that follows, so both run in that order. The returned manager is
        // not used by the caller.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        return fragmentManager
    }


    private fun configureBottomBar() {
        // The active color is read from the theme once, when the bottom bar is configured in
        // onCreate.
        binding.mainscreenBottombar.setActiveColor(AppThemeManager.getMainColor())
        binding.mainscreenBottombar.setInactiveColor(ContextCompat.getColor(this, AppR.color.colorBottomBarInactiveItem))
        binding.mainscreenBottombar.setOnTabClickListener(object : OnTabClickListener {
            override fun onTabSelected(position: Int, fromTabClicked: Boolean) {
                handleTabSelected(position, fromTabClicked)
            }

            override fun onTabReSelected(position: Int, fromTabClicked: Boolean) {
                handleTabReselected(position, fromTabClicked)
            }
        })
    }

    override fun setTabItems(vararg bottomBarTabs: BottomBarTab) {
        binding.mainscreenBottombar.setTabs(*bottomBarTabs)

        // With fewer than two tabs, the bar is hidden and the content's bottom padding, which
        // otherwise keeps room for the bar, drops to 0.
        if (bottomBarTabs.size < 2) {
            binding.mainscreenBottombar.visibility = View.GONE
            binding.mainscreenMainContentContainer.setPadding(0, 0, 0, 0)
        } else {
            binding.mainscreenBottombar.visibility = View.VISIBLE
            binding.mainscreenMainContentContainer.setPadding(
                0,
                0,
                0,
                resources.getDimensionPixelSize(R.dimen.mainscreen_main_content_container_paddingBottom)
            )
        }

        // Both the deferred deeplink check and the notification permission request run on every
        // call, not only the first.
        checkDeeplinkDeferred()

        requestPushNotificationPermission()
    }


    override fun toggleTabBadgeVisiblity(title: String?, show: Boolean) {
        binding.mainscreenBottombar.toggleBadgeForTab(title, show)
    }

    /**
     * Empty, so the selectMainBottomTab overloads that call it have no effect beyond the presenter
     * call.
     */
    override fun onTabSelectionChanged(bottomTabContentType: ContentType?) {
    }

    override fun selectBottomTab(bottomTabIndex: Int) {
        // Uses the bottom bar's default call. displayTabAsSelected and
        // displayPurchasePageForTabNomadPlus pass an extra false to the same method.
        binding.mainscreenBottombar.selectTabAtPosition(bottomTabIndex)
    }

    private fun handleTabSelected(position: Int, fromTabClicked: Boolean) {
        // fromTabClicked tells the presenter whether the user tapped the tab or the selection was
        // made in code.
        presenter?.onTabSelected(position, fromTabClicked)
    }

    private fun handleTabReselected(position: Int, fromTabClicked: Boolean) {
        presenter?.onTabReSelected(position, fromTabClicked)
    }

    fun selectMainBottomTab(categoryToSelect: Category) {
        presenter?.selectMainBottomTab(categoryToSelect)
        onTabSelectionChanged(categoryToSelect.contentType)
    }

    fun selectMainBottomTab(tabContent: ContentType?, selectedContentId: String? = null) {
        presenter?.selectMainBottomTab(tabContent, selectedContentId)
        // tabContent!! throws NullPointerException on a null type, after the presenter has already
        // received it.
        onTabSelectionChanged(tabContent!!)
    }

    fun selectSecondContentBottomTab() {
        presenter?.selectSecondContentBottomTab()
    }

    fun selectFirstContentBottomTab() {
        presenter?.selectFirstContentBottomTab()
    }


    override fun displayTabAsSelected(position: Int) {
        binding.mainscreenBottombar.selectTabAtPosition(position, false)
    }


    override fun displaySynchronizationDialog() {
        // Marks the sync as running and closes any over-activity dialog before the progress dialog
        // shows. The menu is not invalidated here, so the current menu stays until the next
        // invalidation.
        isSynchronizing = true
        forceCloseDialogOverActivity()
        super.toggleSynchronizationDialog(true)
    }

    override fun hideSynchronizationDialog() {
        super.toggleSynchronizationDialog(false)
    }

    override fun setSynchronizationDialogProgress(progressPercentage: Int) {
        super.displaySynchronizationDialogProgress(progressPercentage)
    }

    override fun displaySynchronizationError(error: Error?) {
        // Goes through replaceMenuContentFragment, so while resumed the back stack is cleared and
        // the error screen becomes the content root.
        replaceMenuContentFragment(
            SynchronizationErrorMainFragment.newInstance(ErrorUtils.getErrorMessage(this, error)),
            null
        )
    }

    override fun setSynchronizationFinishedSuccess() {
        // Order: clear the flag, rebuild the menu, start the parked deeplink, then post the tab
        // and exercise redirect to the UI thread.
        isSynchronizing = false
        supportInvalidateOptionsMenu()

        processPendingDeeplink()

        runOnUiThread {
            // Runs only when both tab keys are present, which holds for the two ToTab factories
            // that set an id. processPendingExercise runs only inside this branch.
            if (intent != null && intent.hasExtra(REDIRECT_TO_TAB_CONTENT_ID) && intent != null && intent.hasExtra(REDIRECT_TO_TAB_CONTENT_TYPE)) {
                selectMainBottomTab(intent.getSerializableExtra(REDIRECT_TO_TAB_CONTENT_TYPE) as ContentType?, intent.getStringExtra(REDIRECT_TO_TAB_CONTENT_ID))
                processPendingExercise()
            }
        }

    }

    override fun retrySynchronization() {
        presenter?.retrySynchronization()
    }

    override fun onLogoutButtonClicked() {
        presenter?.onLogoutButtonClicked()
    }

    override fun displayForcedSynchroError(error: Error?) {
        val dialogFragment = BigDialogFragment.newInstance(
            getString(AppR.string.common_errorView_title_text),
            getString(AppR.string.synchronizationScreen_error_text),
            getString(AppR.string.common_alert_retryButton_text),
            getString(AppR.string.common_alert_cancelButton_text),
            AppR.layout.dialog_simple
        )
        // Retry re-requests synchronization through the presenter; cancel only closes the dialog.
        dialogFragment.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                presenter?.retrySynchronization()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {}
        })

        try {
            // show() can throw once the activity state is saved, so failures are logged and the
            // dialog is skipped.
            dialogFragment.show(supportFragmentManager, "dialog-error")
        } catch (e: Exception) {
            Timber.e("Could not display error dialog")
        }
    }

    private fun onPurchased(productVendorId: String) {
        // Hands the vendor id to the Nomad+ manager, which onCreate's live observer calls into for
        // each purchase.
        Timber.i("User live purchased from MainActivity : $productVendorId")
        (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).onPurchaseReady(productVendorId)
    }


    override fun displayNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent?) {
        val dialogFragment = BigDialogFragment.newInstance(
            getString(AppR.string.common_errorView_title_text),
            getString(AppR.string.nomadplus_store_error_message_text),
            getString(AppR.string.common_alert_retryButton_text),
            getString(AppR.string.common_alert_cancelButton_text),
            AppR.layout.dialog_with_support_button
        ).apply {
            setListener(object : BigDialogFragment.BigDialogFragmentListener {
                override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    // Retry by posting the purchase event again
                    event?.let { EventBus.getDefault().post(it) }
                }

                override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {}
            })
        }

        try {
            dialogFragment.show(supportFragmentManager, "dialog-error")
        } catch (e: Exception) {
            Timber.e("Could not display error dialog")
        }
    }

    override fun displayPurchasePageForTabNomadPlus(previousTabSelectedPosition: Int) {
        // The bottom bar goes back to the previous tab, then the paywall opens without a specific
        // product.
        binding.mainscreenBottombar.selectTabAtPosition(previousTabSelectedPosition, false)
        navigateTo(NavigableDestination.NomadPlusPaywallForProduct(null))
    }

    override fun onAutoLogged() {
        // Removing the extra makes isConnectedActivity return true from here on.
        intent?.removeExtra(AUTO_LOGIN)
    }


    //region DEEPLINK & NOTIFICATIONS

    private fun checkCategoryIdFromExtra() {
        // Only copies the id; the extra stays on the intent. The id is used once, after a
        // successful sync with a tab redirect.
        if (intent != null && intent.hasExtra(EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID)) {
            pendingExerciseId = intent.getStringExtra(EXTRA_PENDING_REDIRECT_TO_EXERCISE_ID)
        }
    }


    private fun checkExtraFromNotification() {
        if (intent != null && intent.hasExtra("EXTRA_PUSH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO")) {
            // The deeplink is parked and the extra removed, so a later call with the same intent
            // does not park it again.
            pendingDeeplinkAfterSynchro = intent?.getStringExtra("EXTRA_PUSH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO")
            intent?.removeExtra("EXTRA_PUSH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO")

            val isRefreshAllDeeplink = DeeplinkUtils.checkParamRefreshAllBatchDeeplink(pendingDeeplinkAfterSynchro)
            // When the check returns null, a forced foreground sync runs only if the payload also
            // names one through EXTRA_PUSH_FORCE_SYNCHRO, with the optional content id. In either
            // case the parked link waits for setSynchronizationFinishedSuccess.
            if (isRefreshAllDeeplink == null) {
                Timber.i("Force payload synchronization now before redirecting to deeplinked page :%s", pendingDeeplinkAfterSynchro)
                if (intent != null && intent.hasExtra("EXTRA_PUSH_FORCE_SYNCHRO")) {
                    val forceSynchroNameValue = intent?.getStringExtra("EXTRA_PUSH_FORCE_SYNCHRO")
                    presenter?.forceForegroundSynchronizationForContentId(
                        forceSynchroNameValue, intent?.getStringExtra("EXTRA_PUSH_NOTIFICATION_SYNC_CONTENT_ID")
                    )
                }
            }
        }

        if (intent != null && intent.hasExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW")) {
            // The extra is removed after starting the webview dialog activity, so the page does
            // not reopen on the next call.
            WebviewDialogActivity.start(this, intent?.getStringExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW"))
            intent?.removeExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW")
        }
    }

    private fun checkMessageFromDeeplink() {
        // PARAMETER
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE_POPIN) && supportFragmentManager.findFragmentByTag("dialog-over-activity") == null) {
            val message = intent?.getStringExtra(EXTRA_MESSAGE_POPIN)
            if ((message?.isNotEmpty() == true)) {
                val dialogFragment = SimpleDialogFragment.newInstance(message)
                dialogFragment.show(supportFragmentManager, "dialog-after-deeplink")
                intent?.removeExtra(EXTRA_MESSAGE_POPIN)
            }
        }
    }


    private fun checkGiftCodeFromDeeplink() {
        // PARAMETER
        if (intent != null && intent.hasExtra(EXTRA_GIFT_CODE)) {
            val code = intent?.getStringExtra(EXTRA_GIFT_CODE)
            // Empty or null codes are ignored. The extra is removed once the code is submitted.
            if ((code?.isNotEmpty() == true)) {
                presenter?.processGiftCodeFromDeeplink(code)
                intent?.removeExtra(EXTRA_GIFT_CODE)
            }
        }
    }

    override fun processPendingDeeplink() {
        // Runs at most once per parked link: the field is cleared whether startActivity succeeds
        // or throws, for example when no app handles the URL.
        if (!TextUtils.isEmpty(pendingDeeplinkAfterSynchro)) {
            val intent = IntentUtils.createUrlIntent(pendingDeeplinkAfterSynchro)
            try {
                startActivity(intent)
            } catch (activityNotFoundException: Exception) {
                Timber.e("Could not open deeplink")
            }
            pendingDeeplinkAfterSynchro = null
        }
    }


    private fun processPendingExercise() {
        // A null or empty id does nothing. Otherwise the presenter redirects and the id is cleared
        // so the redirect is not repeated.
        if (!TextUtils.isEmpty(pendingExerciseId)) {
            presenter?.redirectToExercise(pendingExerciseId)
            pendingExerciseId = null
        }
    }


    override fun navigateToDestination(destination: NavigableDestination?) {
        // A null destination is ignored.
        destination?.let { navigateTo(it) }
    }


    private fun requestPushNotificationPermission() {
        (ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?)?.apply {
            requestNotificationPermission(this@MainActivity)
        }
    }


    private fun checkDeeplinkDeferred() {
        // DEFERRED DEEPLINK
        if (intent.data == null) {
            try {
                Handler().postDelayed({
                    DeeplinkUtils.consumePendingDeeplinkDiffered(this)
                }, 1000)
            } catch (e: Exception) {
                Timber.e("Error checking deferred deeplink")
            }
        }
    }

    private fun checkFromDeeplink(intent: Intent) {
        // DEEPLINK
        val fromDeeplinkNewParam = DeeplinkUtils.checkParamRefreshAll(intent)
        if (fromDeeplinkNewParam != null) {
            val deeplink = fromDeeplinkNewParam.second
            var synchroType = SynchronizationType.SYNCHRO_TYPE_ALL
            if ("myfuture".equals(fromDeeplinkNewParam.first, ignoreCase = true)) {
                synchroType = SynchronizationType.SYNCHRO_TYPE_BUSINESS
            } else if ("edito".equals(fromDeeplinkNewParam.first, ignoreCase = true)) {
                synchroType = SynchronizationType.SYNCHRO_TYPE_EDITO
            }
            Timber.d("Force refresh from deeplink of type = " + synchroType.value)
            pendingDeeplinkAfterSynchro = deeplink
            presenter?.forceForegroundSynchronizationForDeeplink(synchroType.value)
        } else {
            // For other links, one that contains the myfuturebox, sponsorinfos or event path
            // segment forces a business sync, and any other forces an edito sync. Either way the
            // link is parked until setSynchronizationFinishedSuccess opens it.
            DeeplinkUtils.processDeeplinkForActivity(intent, this) { deeplink ->
                if (deeplink.contains(getString(AppR.string.app_deeplink_myfuturebox_path_segment))
                    || deeplink.contains(getString(AppR.string.app_deeplink_sponsorinfos_path_segment))
                    || deeplink.contains(getString(AppR.string.app_deeplink_event_path_segment))) {
                    pendingDeeplinkAfterSynchro = deeplink
                    presenter?.forceForegroundSynchronizationForDeeplink(SynchronizationType.SYNCHRO_TYPE_BUSINESS.value)
                } else {
                    pendingDeeplinkAfterSynchro = deeplink
                    presenter?.forceForegroundSynchronizationForDeeplink(SynchronizationType.SYNCHRO_TYPE_EDITO.value)
                }

            }
        }
    }

    private fun checkFromAppShareNotification(intent: Intent?): Boolean {
        // Matches when the data URI ends with the share path. It creates a share event, shows the
        // share dialog with the completed event, clears the intent and then tracks the event. It
        // returns true so onResume also drops its reference.
        if (intent != null && intent.data != null && intent.data.toString().endsWith((getString(AppR.string.app_deeplink_appShare_path)))) {
            val appName = packageManager.getApplicationLabel(applicationInfo)

            val appEventsService: AppEventsService = (ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService)
            val action = appEventsService.createShareAppEvent(null, SharingType.APPLICATION, null, null)
            displayShareDialog(SharingType.APPLICATION, null, appEventsService.getCompletedShareAppEvent(action), appName.toString())

            setIntent(null)

            appEventsService.trackAppEvent(action)
            return true
        }
        return false
    }


    override fun displayRefreshDisplayNameAndAvatarDialog() {
        // Skipped while another over-activity dialog is showing. Once the name and avatar are
        // saved, the toolbar avatar is reloaded only when its icon is visible.
        if (supportFragmentManager.findFragmentByTag("dialog-over-activity") == null) {
            try {
                val dialogFragment = EditUserDisplayNameAndAvatarDialogFragment.newInstance()
                dialogFragment.setListener(object : EditUserDisplayNameAndAvatarDialogFragment.EditUserDisplayNameAndAvatarListener {
                    override fun onDisplayNameAndAvatarUpdated() {
                        // Update avatar
                        val userIcon = findViewById<View?>(R.id.icon_user)
                        if (userIcon != null && userIcon.visibility == View.VISIBLE) {
                            refreshUserAvatar(true)
                        }
                    }
                })
                dialogFragment.show(supportFragmentManager, "dialog-over-activity")
            } catch (e: Exception) {
                Timber.e("Could not display refresh avatar dialog")
            }
        }
    }

    private fun refreshUserAvatar(display: Boolean) {
        try {

            // Parent access types use the family block, which shows avatar and name together. All
            // other accounts use the single icon_user image.
            if (presenter?.isParentAccessType() == true) {
                val familyUserView = findViewById<ViewGroup?>(R.id.family_user)
                val iconUserView = familyUserView?.findViewById<MediaImageView?>(R.id.icon_user_family)
                val iconTextView = familyUserView?.findViewById<TextView?>(R.id.txt_user_family)
                if (display) {
                    presenter?.getAvatarMediaId().also {
                        iconUserView?.setMediaId(it)
                        // No media id leaves a white-tinted placeholder. An id removes the tint so
                        // the avatar keeps its own colors.
                        iconUserView?.imageTintList = if (it.isNullOrEmpty()) ColorStateList.valueOf(Color.WHITE) else null
                    }
                    iconTextView?.text = presenter?.getUserName()
                    familyUserView?.visibility = View.VISIBLE
                    familyUserView?.setOnClickListener { presenter?.onAvatarClicked() }
                } else {
                    // INVISIBLE rather than GONE, so the space stays reserved in the toolbar.
                    familyUserView?.visibility = View.INVISIBLE
                }
            } else {
                val iconUserView = findViewById<MediaImageView?>(R.id.icon_user)
                if (display) {
                    // Avatar URL
                    if (FlavorUtils.getAutoLoginCredentials() == null) {
                        presenter?.getAvatarMediaId().also {
                            iconUserView?.setMediaId(it)
                            iconUserView?.imageTintList = if (it.isNullOrEmpty()) ColorStateList.valueOf(Color.WHITE) else null
                        }
                    } else {
                        // Default Main menu icon
                        iconUserView?.setImageResource(R.drawable.menu_secondarymenu)

                        iconUserView?.setPadding(0, 10.asPx, 0, 10.asPx)
                        iconUserView?.imageTintList = ColorStateList.valueOf(Color.WHITE)
                    }

                    iconUserView?.visibility = View.VISIBLE
                    iconUserView?.setOnClickListener { presenter?.onAvatarClicked() }
                } else {
                    iconUserView?.visibility = View.INVISIBLE
                }
            }

        } catch (e: Exception) {
            // Any failure while binding the avatar is logged, and the toolbar keeps its previous
            // state.
            Timber.e("Error setting avatar")
        }

    }


    // GAMING
    override fun refreshGamingInfo(streak: Int, level: Int, showGamingRoomBadge: Boolean) {
        // Each lookup is null-safe, so when the gaming toolbar is not inflated the call changes
        // nothing except queuing the tips below.
        val viewToolbar: View? = findViewById<View?>(R.id.view_toolbar_with_gaming)
        if (viewToolbar != null) {
            viewToolbar.visibility = View.VISIBLE
        }

        findViewById<View?>(R.id.group_streak)?.setOnClickListener {
            navigateTo(NavigableDestination.GamingStreakDetails)
        }
        findViewById<TextView?>(R.id.txt_streak_value)?.apply {
            text = streak.toString()
            setOnClickListener { this@MainActivity.navigateTo(NavigableDestination.GamingStreakDetails) }
        }
        findViewById<TextView?>(R.id.txt_level_value)?.apply {
            text = level.toString()
        }

        findViewById<View?>(R.id.group_level)?.setOnClickListener {
            navigateTo(NavigableDestination.GamingRoom())
        }

        findViewById<View?>(R.id.ic_gaming_room_badge)?.apply {
            visibility = if (showGamingRoomBadge) View.VISIBLE else View.GONE
        }


        // Two tips, anchored to the level and streak values, are added to the TipkitManager queue
        // on every call.
        TipkitManager.addTipkitXMLToQueue(
            TipkitXML(
                TipkitID.TIP_GAMING_ROOM,
                findViewById<TextView?>(R.id.txt_level_value),
                getLabel(this, AppR.string.tip_home_gamingRoom_title),
                getLabel(this, AppR.string.tip_home_gamingRoom_description),
                R.drawable.ic_tipkit_gaming_xp
            )
        )
        TipkitManager.addTipkitXMLToQueue(
            TipkitXML(
                TipkitID.TIP_GAMING_STREAK,
                findViewById<TextView?>(R.id.txt_streak_value),
                getLabel(this, AppR.string.tip_home_gamingStreak_title),
                getLabel(this, AppR.string.tip_home_gamingStreak_description),
                R.drawable.ic_tipkit_gaming_streak
            )
        )
    }


    override fun launchProfilingScreenOnEmptyAppContent() {
        // Finishing before starting is allowed; the profiling screen replaces this one rather than
        // stacking on it.
        finish()
        startActivity(LoginActivity.getEditProfilingStartingIntent(this))
    }


    override fun showLibraryBookNoContentError() {
        Toast.makeText(this, getString(AppR.string.common_errorView_noContentError_title), Toast.LENGTH_SHORT).show()
    }


    private var rgpdDialog: BigDialogFragment? = null
    override fun showRGPDDialog() {
        // rgpdDialog is never reset to null, so the dialog is shown at most once per activity
        // instance, even after it is dismissed. A failed show leaves the field set as well.
        if (rgpdDialog != null) {
            return
        }
        // RGPD Warning
        try {
            rgpdDialog = BigDialogFragment.newInstance(
                getString(AppR.string.rgpdHomeDialog_title_text), getString(AppR.string.rgpdHomeDialog_message2_text),
                getString(AppR.string.rgpdHomeDialog_ok_button_text), getString(AppR.string.rgpdProfilingDialog_cancel_button_text), AppR.layout.dialog_rgpd
            )
            rgpdDialog?.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    // If click on ok, we display the profiling page
                    rgpdDialog?.dismissAllowingStateLoss()
                    // OK closes the dialog and opens profiling editing; cancel does nothing
                    // further.
                    startActivity(LoginActivity.getEditProfilingStartingIntent(this@MainActivity))
                }

                override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {

                }
            })
            rgpdDialog?.show(supportFragmentManager, "dialog-over-activity")
        } catch (e: Exception) {
            Timber.e("Could not show RGPD Dialog")
        }

    }

    override fun displayInterstitialVideo(introVideoFilename: String?) {
        startActivity(InterstitialVideoActivity.getInterstitialIntroVideoStartingIntent(this))
    }


    override fun showSignupAndProfilingForm() {
        // After the first call, later calls return without navigating for the rest of this
        // instance's life.
        if (mixedFormDisplayed) {
            return
        }

        navigateTo(NavigableDestination.ExternalAppForm)
        mixedFormDisplayed = true
    }

    override fun openSecondaryMenuPage(title: String?) {
        navigateTo(NavigableDestination.MyAccount(title))
    }


    override fun launchForceRefreshProfilingAfter409() {
        finish()
        startActivity(LoginActivity.getForceRefreshProfilingStartingIntent(this))
    }


    override fun launchNomadPlusSubscriptionPage(placement: PurchasePlacement?) {
        // Empty page ! (not implemented)
    }

    override fun launchAppUpdatePage() {
        try {
            // The update page receives the current data URI and all extras, so a deeplink or push
            // payload is still available after the update step.
            val intent = AppUpdateActivity.getStartingIntent(this).apply {
                // Keep the deeplink data and its extras
                if (getIntent() != null) {
                    data = getIntent().data
                    if (getIntent().extras != null) {
                        putExtras(getIntent().extras!!)
                    }
                }
            }

            startActivity(intent)
        } catch (e: Exception) {
            Timber.e("Could not launch App Data Update page")
        }

    }


    override fun displayErrorDialog(error: Error?, onRetryButtonClicked: (() -> Unit)?) {
        val title = getLabel(this, AppR.string.common_errorView_title_text)
        val message = ErrorUtils.getErrorMessage(this, error)
        // The positive label is "retry" when a callback is given, otherwise "OK". Both labels are
        // uppercased with Locale.ROOT so the result does not depend on the device locale.
        val positiveButton = getLabel(
            this,
            if (onRetryButtonClicked != null) AppR.string.common_alert_retryButton_text else AppR.string.common_alert_OkButton_text
        ).uppercase(Locale.ROOT)
        val negativeButton = getLabel(this, AppR.string.common_alert_closeButton_text).uppercase(Locale.ROOT)
        val dialogFragment = BigDialogFragment.newInstance(title, message, positiveButton, negativeButton)
        onRetryButtonClicked?.apply {
            // The listener is set only with a retry callback: positive dismisses and then runs it,
            // negative only dismisses.
            dialogFragment.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    dialogFragment.dismissAllowingStateLoss()
                    this@apply.invoke()
                }

                override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    dialogFragment.dismissAllowingStateLoss()
                }
            })
        }
        dialogFragment.show(supportFragmentManager, "dialog-error")
    }

    override fun displayInterstitial(customTemplateAd: INomadAd?) {
        // Skipped while the activity is finishing or when no image URL is returned. On a Picasso
        // load error only a log line is written and no ad is shown.
        if (!isFinishing) {
            val adImageUrl = AdsService.getDownloadUrlForInterstitialAd(this, customTemplateAd)

            if (!TextUtils.isEmpty(adImageUrl)) {
                try {
                    Picasso.get().load(adImageUrl).fetch(object : Callback {
                        // Start intent as soon as image is loaded to cover loading spinner
                        override fun onSuccess() {
                            // The ad activity starts only after Picasso has fetched the image into
                            // its cache.
                            startActivity(InterstitialAdActivity.getInterstitialAdStartingIntent(applicationContext))
                        }

                        override fun onError(e: Exception) {
                            Timber.e("Could not preload intertitial image")
                        }
                    })
                } catch (e: Exception) {
                    Timber.e("Could not load image")
                }

            }
        }
    }

    override fun displaySchoolBasket() {
        navigateTo(NavigableDestination.SchoolBasket)
    }


    fun loadInterstitial() {
        // Asks the presenter to load an interstitial asynchronously, passing false.
        presenter?.loadInterstitialAdAsync(false)
    }


    override fun displayFreeLibraryBookPicker() {
        // The theme is initialised before navigating, and this screen finishes so the picker
        // replaces it.
        AppThemeManager.initUserTheme()
        navigateTo(NavigableDestination.FreeLibrary(LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER))
        finish()
    }

    override fun displayErrorViewOnEmptyAppContent(withRefreshProfiling: Boolean) {
        // Same path as a tab switch: while resumed the back stack is cleared, and the error
        // fragment carries whether profiling refresh is offered.
        replaceMenuContentFragment(
            BookNoContentErrorFragment.newInstance(withRefreshProfiling), null
        )
    }

    override fun displayRefreshProfilingDialog() {
        // Like the rating dialog below, it shows only when no other over-activity dialog is
        // present, and show errors are logged.
        if (supportFragmentManager.findFragmentByTag("dialog-over-activity") == null) {
            try {
                val dialogFragment = EditProfilingStepIntroDialogFragment()
                dialogFragment.show(supportFragmentManager, "dialog-over-activity")
            } catch (e: Exception) {
                Timber.e("Could not display refreshProfiling dialog")
            }
        }
    }

    override fun displayRatingDialog() {
        if (supportFragmentManager.findFragmentByTag("dialog-over-activity") == null) {
            try {
                val dialogFragment = RatingDialogFragment.newInstance()
                dialogFragment.show(supportFragmentManager, "dialog-over-activity")
            } catch (e: Exception) {
                Timber.e("Could not display rating dialog")
            }
        }
    }

    override fun displayShareApplicationDialog() {
        // Same share flow as checkFromAppShareNotification, but the intent is left untouched.
        val appName = packageManager.getApplicationLabel(applicationInfo)

        val appEventsService: AppEventsService = (ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService)
        val action = appEventsService.createShareAppEvent(null, SharingType.APPLICATION, null, null)
        displayShareDialog(SharingType.APPLICATION, null, appEventsService.getCompletedShareAppEvent(action), appName.toString())

        appEventsService.trackAppEvent(action)
    }

    override fun displayFamilyJoinedDialogIfNecessary() {
        navigateTo(NavigableDestination.FamilyJoinedDialog)
    }

    override fun getAppContext(): Context = applicationContext

    override fun isDeviceOnline(): Boolean = ConnectivityUtils.isOnline(this)


    private fun resetCustomColor() {
        // Called on every tab switch, so a custom color set by one tab does not carry over to the
        // next.
        customColorCode = null
        refreshToolbarColor()
    }

    fun refreshToolbarColor() {
        // Passes this activity, whose customColorCode may be null, along with the app bar to the
        // shared color refresher.
        refreshToolbarAndStatusBarColor(this, findViewById<View>(R.id.app_bar_layout))
    }

    override fun changeCustomColorCode(colorCode: String) {
        // Only stores the code; it takes effect on the next refreshToolbarColor.
        customColorCode = colorCode
    }

    private var appUpdateManager: AppUpdateManager? = null
    private var appUpdateInfo: AppUpdateInfo? = null
    private lateinit var appUpdateResultLauncher: ActivityResultLauncher<IntentSenderRequest>

    private fun fetchAppUpdateInfo() {
        // Called once from onCreate. The listener fills appUpdateInfo when the Play task succeeds;
        // failures leave it null.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener {
            appUpdateInfo = it
        }
    }

    override fun isAppUpdateAvailable(): Boolean {
        // True only for an available update that allows the flexible type and whose version code
        // differs from the one stored as already shown. For example, stored 120 and available 121
        // gives true; once displayAppUpdatePopup stores 121, it gives false.
        return appUpdateInfo?.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                (appUpdateInfo?.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) == true) &&
                SharedPreferencesUtils.getInstance(this).getAppUpdateAllreadyShownValue() != appUpdateInfo?.availableVersionCode()
    }

    override fun displayAppUpdatePopup() {
        appUpdateInfo?.let { info ->
            SharedPreferencesUtils.getInstance(this).setAppUpdateAllreadyShownValue(info.availableVersionCode())
            appUpdateManager?.startUpdateFlowForResult(
                // Pass the info returned by 'getAppUpdateInfo()'.
                info,
                // an activity result launcher registered via registerForActivityResult
                appUpdateResultLauncher,
                // Or pass 'AppUpdateType.IMMEDIATE' to newBuilder() for
                // immediate updates.
                AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
            )
        }
    }
}
