/*
 * Supplies the behavior that every screen of the app inherits: lifecycle fan-out to pluggable
 * behaviors, login and profiling redirects, a token-expiry dialog, sharing, synchronization
 * progress and a queue that shows dialog fragments one at a time. Each lifecycle callback forwards
 * an ActivityState to the registered behaviors in insertion order, and onCreate rebuilds that set
 * from ActivityBehaviorsProviders before the first notification. A BaseActivityViewModel answers
 * login and profiling questions and publishes data states, which the observer turns into the
 * token-expired dialog or a redirect to the welcome screen. Navigation goes through navigateTo
 * with NavigableDestination values, and activity results return through a launcher registered when
 * the activity is constructed. Subclasses must declare whether they need a connected user, and
 * they may opt into coaching tracking or out of forced orientation.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.BaseContextWrappingDelegate
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.receiver.ChooserSelectionReceiver
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.ActivityBehaviorsProviders
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.ActivityState
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehavior
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.dialogs.SynchronizationProgressDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.core.utils.TimebombUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveSessionNavigationHelper
import java.util.LinkedHashSet
import java.util.LinkedList
import java.util.MissingFormatArgumentException
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity(), IAdRedirectView, ISharingView, SimpleDialogFragmentListener {

    companion object {
        /**
         * Request code passed to the token-expired dialog; onPositiveButtonClicked compares
         * against it so that only that dialog's confirmation reaches the view model.
         */
        private const val TOKEN_EXPIRED_DIALOG_FRAGMENT_REQUEST_CODE = 779
        /**
         * Fragment tag used both to show the token-expired dialog and to look it up first, so
         * repeated TokenExpired states never stack two copies.
         */
        private const val FRAGMENT_TAG_TOKEN_EXPIRED_DIALOG = "dialog-token-expired"
        /**
         * Public so callers can show a dialog under this tag; forceCloseDialogOverActivity finds
         * and dismisses whatever fragment carries it.
         */
        const val FRAGMENT_TAG_DIALOG_OVER_ACTIVITY = "dialog-over-activity"
        const val TAG_DIALOG_ERROR = "dialog-error"
    }

    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * activity reaches STARTED; every result is handed to AppNavigation.handleActivityResult
     * together with this activity.
     */
    private val _startActivityForResult = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        AppNavigation.handleActivityResult(this, it)
    }

    val startActivityForResult: ActivityResultLauncher<Intent>
        get() {
            return _startActivityForResult
        }

    /**
     * Created lazily on first access and scoped to this activity, so it survives configuration
     * changes; the factory builds it the first time.
     */
    private val viewModel: BaseActivityViewModel by viewModels {
        BaseActivityViewModelFactory()
    }

    /**
     * A LinkedHashSet ignores a behavior that is already present (by equality) and keeps insertion
     * order, so behaviors are always notified in the order they were added.
     */
    private val additionalBehaviors: MutableSet<IActivityBehavior> = LinkedHashSet()
    /**
     * FIFO of (tag, dialog) pairs whose head is the dialog currently on screen; showDialogFragment
     * appends and each dismissal shows the next head.
     */
    private var dialogsToShowQueue: LinkedList<Pair<String, DialogFragment>> = LinkedList()

    private var baseContextWrappingDelegate: AppCompatDelegate? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val applicationContext = applicationContext
        // Runs before anything that reads CoreUIModuleConfiguration, such as the sharing deeplink
        // flag.
        CoreUIModuleConfiguration.initializeOnce(applicationContext)

        subscribeObservers()

        // Clearing first means behaviors added through addBehavior before onCreate are dropped;
        // subclasses should add extra behaviors after super.onCreate.
        additionalBehaviors.clear()
        additionalBehaviors.addAll(ActivityBehaviorsProviders.getAdditionalBehaviorsForActivity(this))

        // Notify behaviors of activity creation
        additionalBehaviors.forEach {
            it.onActivityState(ActivityState.CREATE)
        }

        //If we are on one of those Android Activity (or subclass of) => Make verification
        if (isConnectedActivity()) {
            // If the user is not identified to the app : redirect to login/welcome screen
            if (!viewModel.isUserLoggedIn()) {
                // For a connected screen with no logged-in user this opens the welcome screen,
                // optionally stacks the push web view, then finishes this activity so it never
                // stays on screen.
                navigateTo(destination = NavigableDestination.Welcome(true))

                //Redirect to webview if we had a push notification with deeplink
                if (this.intent != null && this.intent.hasExtra(
                        "EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW"
                    )
                ) {
                    // Writes the value back into the same intent under the same key, which leaves
                    // the extra unchanged before it is read again for the web view destination.
                    intent.putExtra(
                        "EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW",
                        this.intent.getStringExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW")
                    )
                    navigateTo(
                        destination = NavigableDestination.WebviewDialog(
                            this.intent.getStringExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW")
                        )
                    )
                }
                this.finish()
            }

            // If the user is identified but profiling wasn't done : redirect to the profiling screen
            else if (!viewModel.isProfilingAlreadySubmitted()) {
                // A logged-in user who has not submitted profiling is sent to the profiling
                // screen, but this activity is not finished and stays beneath it.
                navigateTo(destination = NavigableDestination.Profiling())
            }

        }

        //Change status bar color to match theme
        window.statusBarColor =
            AppThemeManager.getToolbarBackgroundColorForContext(applicationContext)

        // Force orientation if activity needs it.
        if (hasForcedOrientation()) {
            // TabletUtils chooses the orientation for this device; subclasses that return false
            // from hasForcedOrientation keep the system default.
            forceOrientation(TabletUtils.getRequestedOrientation(this))
        }
    }

    override fun onStart() {
        super.onStart()
        // Notify behaviors of activity start
        additionalBehaviors.forEach {
            // Behaviors are notified after super on create, start and resume, and before super on
            // stop and destroy, so they always act while the activity is in the state being
            // reported.
            it.onActivityState(ActivityState.START)
        }
    }

    override fun onStop() {
        // Notify behaviors of activity stop
        additionalBehaviors.forEach {
            it.onActivityState(ActivityState.STOP)
        }
        super.onStop()
    }

    override fun onDestroy() {
        // Notify behaviors of activity destroy
        additionalBehaviors.forEach {
            it.onActivityState(ActivityState.DESTROY)
        }
        // Emptying both collections after the DESTROY notification keeps no behavior or dialog
        // fragment referenced from this destroyed instance.
        additionalBehaviors.clear()
        dialogsToShowQueue.clear()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Notify behaviors of activity new intent
        additionalBehaviors.forEach {
            // Only behaviors are told; the activity's own intent is not replaced here, so
            // getIntent still returns the intent that launched the activity.
            it.onActivityNewIntent(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Notify behaviors of activity pause
        additionalBehaviors.forEach {
            it.onActivityState(ActivityState.PAUSE)
        }
        // Reports leaving the content page to the view model, which has an effect only when
        // isCoachingTrackable returns true.
        onContentPageLeft()
    }

    override fun onResume() {
        super.onResume()
        // Notify behaviors of activity resume
        additionalBehaviors.forEach {
            it.onActivityState(ActivityState.RESUME)
        }

        // The returned value is not used here; the login redirect logic runs only in onCreate.
        isConnectedActivity()

        //Avoid redirecting to Webview twice if we had a push notification with deeplink
        if (this.intent != null && this.intent.hasExtra("EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW")) {
            // After this, getIntent returns null until something sets a new intent, so any later
            // code that reads intent must handle null.
            this.intent = null
        }
        // Each resume counts as an interaction for coaching, matching the page-left report sent
        // from onPause.
        onContentPageInteractedWith()
    }

    override fun onPostResume() {
        super.onPostResume()
        // Close this activity if an active adaptive session requires it
        if (AdaptiveSessionNavigationHelper.isClosingActivitiesInAdaptiveSession()) {
            // Checked on every resume, so any activity reached while an adaptive session is
            // closing activities finishes as soon as it becomes visible.
            this.finish()
        }
    }

    //---------------------------------------------------------------------------------------------
    //region ViewModel

    private fun subscribeObservers() {
        // Observing with this activity as lifecycle owner delivers states only while it is at
        // least started and removes the observer on destroy.
        viewModel.dataState.observe(this, Observer {
            when (it) {
                is BaseActivityDataState.TokenExpired -> {
                    displayTokenExpiredDialog()
                }
                is BaseActivityDataState.UserLoggedOutAfterTokenExpired -> {
                    // Follows the token-expired dialog: once the view model reports the user as
                    // logged out, this screen opens the welcome screen and finishes.
                    redirectToWelcomeScreen()
                }
            }
        })
    }

    //endregion

    //---------------------------------------------------------------------------------------------
    //region CONFIGURATION UTILS

    override fun getDelegate(): AppCompatDelegate {
        // AppCompat asks for its delegate many times; caching the wrapper keeps one delegate for
        // the activity's whole life instead of a new one on each call.
        if (baseContextWrappingDelegate == null) {
            baseContextWrappingDelegate = BaseContextWrappingDelegate(super.getDelegate())
        }
        return baseContextWrappingDelegate!!
    }

    protected fun initToolbar(
        toolbar: Toolbar,
        onClickAction: (() -> Unit)? = null
    ) {
        // Makes the toolbar the action bar with the title hidden and the up arrow shown; a null
        // onClickAction means the up arrow finishes the activity, running any shared-element
        // return transition.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener {
            if (onClickAction != null) {
                onClickAction.invoke()
            } else {
                supportFinishAfterTransition()
            }
        }
    }

    protected fun forceOrientation(requestedOrientation: Int) {
        try {
            // Any exception is only logged at debug level, and the activity keeps its current
            // orientation.
            setRequestedOrientation(requestedOrientation)
        } catch (e: Exception) {
            Timber.d(e, "Impossible to force orientation")
        }
    }

    protected fun addBehavior(newBehavior: IActivityBehavior) {
        // Behaviors added after onCreate receive only the lifecycle states that come later, such
        // as START and RESUME, never an earlier CREATE.
        additionalBehaviors.add(newBehavior)
    }

    // By default, the orientation of the activity is forced.
    // Override this function to not force the orientation.
    protected open fun hasForcedOrientation(): Boolean {
        return true
    }

    //endregion

    //---------------------------------------------------------------------------------------------
    //region Navigation
    abstract fun isConnectedActivity(): Boolean

    /**
     * Defaults to false; subclasses override it to mark themselves high priority.
     */
    open fun isHighPriorityActivity(): Boolean {
        return false
    }

    fun redirectToWelcomeScreen() {
        navigateTo(destination = NavigableDestination.Welcome(true))
        finish()
    }

    protected fun launchMainScreenAsNewNavigation() {
        navigateTo(destination = NavigableDestination.Main(true))
    }

    // Redirect to app's first activity depends on app particular state(user log / profiling finished / ...)
    // @param fromActivity : an Intent whose data and extras are copied to the destination Activity Intent
    protected fun redirectToFirstActivityAndFinish(fromActivity: Intent?) {
        var destinationIntent: Intent? = null

        // A non-null result is itself a destination that is navigated to, either in place of the
        // normal start screen or on top of it.
        val timebombNavigation = TimebombUtils.checkTimebomb()

        // If a timebomb was found and was called with apply new navigation
        if (timebombNavigation != null && timebombNavigation.asNewNavigation == true) {
            // A timebomb flagged as new navigation replaces the normal redirect entirely:
            // navigate, finish and return before any start screen is chosen.
            navigateTo(destination = timebombNavigation)
            finish()
            return
        }

        when {
            // Conditions are tested in order, so a logged-out user gets Welcome even when
            // profiling is also missing; Profiling is chosen only for logged-in users.
            !viewModel.isUserLoggedIn() -> {
                destinationIntent = AppNavigation.getStartingIntentForDestination(
                    this,
                    NavigableDestination.Welcome(false)
                )
            }
            !viewModel.isProfilingAlreadySubmitted() -> {
                destinationIntent = AppNavigation.getStartingIntentForDestination(
                    this,
                    NavigableDestination.Profiling(true)
                )
            }
            else -> {
                destinationIntent = AppNavigation.getStartingIntentForDestination(
                    this,
                    NavigableDestination.Main(false)
                )
            }
        }

        if (destinationIntent != null) {
            if (fromActivity != null) {
                //Transfer Data from calling Activity if applicable
                destinationIntent.data = fromActivity.data
                fromActivity.extras?.let {
                    destinationIntent.putExtras(it)
                }
            }
            startActivity(destinationIntent)
        }

        //If a timebomb was found and was called apply a standard navigation
        if (timebombNavigation != null) {
            // A timebomb not flagged as new navigation (false or null) is opened after the start
            // screen, so it appears above it.
            navigateTo(destination = timebombNavigation)
        }

        finish()
    }

    //endregion

    //---------------------------------------------------------------------------------------------
    //region Token expiration dialog

    fun displayTokenExpiredDialog() {
        // The tag lookup makes this idempotent, so repeated TokenExpired states while the dialog
        // is showing add nothing.
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_TOKEN_EXPIRED_DIALOG) == null) {
            SimpleDialogFragment.newInstance(
                getLabel(com.jaldevan.balthazar.android.ui.core.R.string.tokenExpiredPopup_title_text),
                getLabel(com.jaldevan.balthazar.android.ui.core.R.string.tokenExpiredPopup_message_text),
                getLabel(com.jaldevan.balthazar.android.ui.core.R.string.common_alert_OkButton_text),
                false,
                TOKEN_EXPIRED_DIALOG_FRAGMENT_REQUEST_CODE,
            ).show(supportFragmentManager, FRAGMENT_TAG_TOKEN_EXPIRED_DIALOG)
        }
    }

    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        if (TOKEN_EXPIRED_DIALOG_FRAGMENT_REQUEST_CODE == requestCode) {
            // Only the token-expired dialog's request code reaches the view model; other
            // SimpleDialogFragment confirmations routed to this activity are ignored here.
            viewModel.onTokenExpiredDialogConfirmed()
        }
    }

    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
        // Nothing to do atm
    }

    //endregion

    //---------------------------------------------------------------------------------------------
    //region Coaching

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Every touch, key or trackball event the system reports counts as a content-page
        // interaction for coaching.
        onContentPageInteractedWith()
    }

    protected open fun onContentPageInteractedWith() {
        if (isCoachingTrackable()) {
            viewModel.onContentPageInteractedWith()
        }
    }

    protected open fun onContentPageLeft() {
        if (isCoachingTrackable()) {
            viewModel.onContentPageLeft()
        }
    }


    protected open fun isCoachingTrackable(): Boolean {
        // Coaching reports are off by default; a subclass returns true to send interaction and
        // page-left events to the view model.
        return false
    }

    //endregion

    //---------------------------------------------------------------------------------------------
    //region Synchronization dialog

    fun toggleSynchronizationDialog(display: Boolean) {
        if (display) {
            try {
                var progressionDialogFragment =
                    supportFragmentManager.findFragmentByTag("SynchronizationProgressDialogFragment")
                // The tag lookup keeps at most one progress dialog; calling again while it is
                // shown only refreshes the options menu.
                if (progressionDialogFragment == null) {
                    progressionDialogFragment =
                        SynchronizationProgressDialogFragment.newInstance().apply {
                            // Non-cancelable, so the user cannot dismiss the dialog during
                            // synchronization; only toggleSynchronizationDialog(false) closes it.
                            this.isCancelable = false
                            show(
                                this@BaseActivity.supportFragmentManager,
                                "SynchronizationProgressDialogFragment"
                            )
                        }
                }
                this.supportInvalidateOptionsMenu()
            } catch (ex: Exception) {
                // Failures while showing, for example after state has been saved, are logged and
                // the dialog is simply not shown.
                Timber.e("Could not display synchronization dialog")
            }
        } else {
            val progressionDialogFragment = this.supportFragmentManager.findFragmentByTag(
                "SynchronizationProgressDialogFragment"
            )
            if (progressionDialogFragment is SynchronizationProgressDialogFragment) {
                // Allowing state loss lets the dismissal run even after onSaveInstanceState; if no
                // progress dialog is found, nothing happens.
                progressionDialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    fun displaySynchronizationDialogProgress(progressPercentage: Int) {
        val progressionDialogFragment =
            this.supportFragmentManager.findFragmentByTag("SynchronizationProgressDialogFragment")
        if (progressionDialogFragment is SynchronizationProgressDialogFragment) {
            // Has no effect when no progress dialog is showing, so progress can be pushed before
            // the dialog is shown or after it has closed.
            progressionDialogFragment.setProgressPercentage(progressPercentage)
        }
    }

    //endregion

    //---------------------------------------------------------------------------------------------
    //region IAdRedirectView implementations

    override fun launchSponsorScreen(
        sponsorInfoId: String?,
        content: SponsorInfoWithMedias?,
        sourceType: SponsorLeadEngagmentType?,
        customColorCode: String?
    ) {
        // sourceType is accepted but not passed to the destination; only the id, content and
        // colour code are used.
        navigateTo(
            destination = NavigableDestination.SponsorInfoPage(sponsorInfoId, content, customColorCode)
        )
    }

    override fun launchUrlIntent(
        redirectUrl: String?,
        openInExternalBrowser: Boolean
    ) {
        navigateTo(
            destination = NavigableDestination.Deeplink(redirectUrl, openInExternalBrowser)
        )
    }

    override fun hideAdClickedProgress() {
        //If needed by another class
    }

    //endregion

    //---------------------------------------------------------------------------------------------
    //region Utils

    override fun displayShareDialog(
        sharingTypeData: SharingType,
        id: String?,
        appEventToPropagate: AppEvent?,
        vararg options: Any?
    ) {

        val textToShare = getTextToShare(sharingTypeData, options)
        val appsflyerDeeplink =
            if (CoreUIModuleConfiguration.isSharingWithDeeplinkEnabled && !isDeeplinkAlreadyInTheLabel(
                    textToShare
                )
            ) {
                if (!(sharingTypeData.customSharingText != null && sharingTypeData.customSharingText!!.isNotEmpty())) {
                    SharingUtils.getAppsflyerDeeplink(this, sharingTypeData, id)
                } else if (SharingType.SHARE_CUSTOM == sharingTypeData && sharingTypeData.customSharingText?.contains(
                        "http"
                    ) != true && sharingTypeData.customSharingText?.contains("www.") != true
                ) {
                    SharingUtils.getAppsflyerDeeplink(this, sharingTypeData, id)
                } else {
                    ""
                }
            } else {
                ""
            }
        // Example: text "Try this" and deeplink D give "Try this\n\nD"; an empty deeplink leaves
        // the text as it is, and trimIndent then removes common indentation and blank first and
        // last lines.
        val textToSharePlusDeeplink = if (appsflyerDeeplink.isNotEmpty()) {
            textToShare + "\n\n" + appsflyerDeeplink
        } else {
            textToShare
        }.trimIndent()

        val context = this
        val intentOfChosenApp = Intent(context, ChooserSelectionReceiver::class.java)
        intentOfChosenApp.putExtra("pending_app_event", appEventToPropagate)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so the receiver gets the latest app event; FLAG_MUTABLE lets the chooser
        // add the chosen component to the broadcast intent.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            23333,
            intentOfChosenApp,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )

        // Passing the IntentSender to createChooser makes the system broadcast to
        // ChooserSelectionReceiver once the user picks a target app.
        startActivity(
            Intent.createChooser(
                SharingUtils.createShareIntent(
                    context,
                    sharingTypeData.sharingSubjectResId,
                    textToSharePlusDeeplink
                ),
                getLabel(com.jaldevan.balthazar.android.ui.core.R.string.sharingScreen_others_button_text),
                pendingIntent.intentSender
            )
        )
    }

    private fun isDeeplinkAlreadyInTheLabel(textToShare: String): Boolean {
        val deeplinkHost =
            this.getString(com.jaldevan.balthazar.android.ui.core.R.string.appsflyer_deeplink_host_onelink)
        return textToShare.contains(deeplinkHost) || textToShare.contains("http") || textToShare.contains(
            "www."
        )
    }

    open fun displayWebShareDialog(sharingTypeData: SharingType, weblink: String, vararg options: String) {

        // For single-line text, trimIndent strips the 12-space indent and the blank first and last
        // lines, giving the text, an empty line, then the weblink.
        val textToShare = ("" +
                "\n            " + getTextToShare(sharingTypeData, options) +
                "\n            " +
                "\n            " + weblink +
                "\n            ").trimIndent()
        startActivity(
            Intent.createChooser(
                SharingUtils.createShareIntent(textToShare),
                getLabel(com.jaldevan.balthazar.android.ui.core.R.string.sharingScreen_others_button_text)
            )
        )
    }

    private fun getTextToShare(
        sharingTypeData: SharingType,
        options: Array<out Any?>
    ): String {

        return if (!sharingTypeData.customSharingText.isNullOrEmpty()) {
            // Custom text takes precedence over the resource string, and the options are then
            // ignored.
            sharingTypeData.customSharingText ?: ""
        } else {
            var sharingText = ""
            try {
                // The options are spread as format arguments; if the string needs more than were
                // given, the exception is logged and an empty string is shared.
                sharingText = getString(sharingTypeData.sharingTextResId, *options)
            } catch (ex: MissingFormatArgumentException) {
                Timber.d(
                    ex,
                    "Impossible to create text to share with type %s and infos : %s",
                    sharingTypeData.toString(),
                    options
                )
            }
            sharingText
        }
    }

    //endregion

    //region Utils

    fun forceCloseDialogOverActivity() {
        try {
            val dialogOverActivity =
                supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_DIALOG_OVER_ACTIVITY)
            if (dialogOverActivity is DialogFragment) {
                // Dismisses with state loss allowed, so it also works after onSaveInstanceState; a
                // missing fragment or one that is not a DialogFragment is ignored.
                dialogOverActivity.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            Timber.e("Error dismissing dialog over activity")
        }

        if (dialogsToShowQueue.isNotEmpty()) {
            try {
                dialogsToShowQueue.forEach {
                    // Only queued dialogs already attached are dismissed, since waiting ones were
                    // never shown; the queue is then cleared so none of them appears later.
                    if (it.second.isAdded) {
                        it.second.dismissAllowingStateLoss()
                    }
                }
            } catch (e: Exception) {
                Timber.e("Error dimissing & clearing all dialogsToShow")
            }
            dialogsToShowQueue.clear()
        }
    }

    fun showDialogFragment(
        dialogFragment: BaseDialogFragment,
        tag: String,
        onlyOneDialogInstanceAllowed: Boolean = false
    ) {
        //If no dialog queued, show immediately, else wait
        if (dialogsToShowQueue.isEmpty()) {
            try {
                // A show that fails returns before queuing, so a dialog that could not appear
                // never blocks later ones.
                dialogFragment.show(supportFragmentManager, tag)
            } catch (e: Exception) {
                Timber.e("Cannot display DialogFragment $tag")
                return
            }
        }

        //Add the dialog to the queue
        if (!onlyOneDialogInstanceAllowed || dialogsToShowQueue.none { it.first == tag }) {
            dialogsToShowQueue.add(Pair(tag, dialogFragment))
        }

        dialogFragment.setOnDialogDismissed {
            try {
                // Pair equality compares the tag and the fragment, so only this exact entry is
                // removed, even when several entries share the tag.
                dialogsToShowQueue.remove(Pair(tag, dialogFragment)) //Remove the current one
                if (dialogsToShowQueue.isNotEmpty()) {
                    // The new head is shown under its own queued tag, so each dismissal shows
                    // exactly one waiting dialog.
                    dialogsToShowQueue.peek()?.second?.show(
                        supportFragmentManager,
                        dialogsToShowQueue.peek()?.first
                    )
                }
            } catch (e: Exception) {
                Timber.e("Cannot display next DialogFragment")
            }
        }
    }

    //endregion
}
