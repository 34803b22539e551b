/*
 * Keeps the app's debug switches in one private SharedPreferences file and decides when debug mode
 * may be unlocked. A view unlocks it with a swipe pattern: initUnlockableForView records swipes
 * and checkSequence stores the unlock flag. setupAfterTouchDuration instead fires a callback after
 * a long hold. Most settings are a getter/setter pair on one preference key; some getters also
 * require isDebugModeAllowed, and some setters push the change to the theme colors, the night mode
 * or the app-events service. getInstance builds the shared instance and wires in the user session
 * that the test-member check reads.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.Scroller
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import timber.log.Timber
import java.util.concurrent.TimeUnit

class DebugModeManager(private val context: Context) {

    /**
     * Swipe directions, recorded in the order the gestures arrive.
     */
    enum class COMMAND {
        UP,
        DOWN,
        LEFT,
        RIGHT,
    }

    /**
     * In-memory copies of two preferences: null means not yet read, and the matching setter
     * overwrites them together with the stored value.
     */
    private var isCoachingMultiplierEnabled: Boolean? = null
    private var isDebugSendAppsEventsEnabled: Boolean? = null
    /**
     * Grows by one entry per swipe and is only reset when initUnlockableForView runs again.
     */
    private var sequence: MutableList<COMMAND>? = null
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Only getInstance sets this, so an instance built directly with the constructor always gets
     * false from isMemberTest.
     */
    private var userSessionManager: UserSessionManager? = null

    /**
     * Setting a touch listener replaces any listener already on the view, including one installed
     * by setupAfterTouchDuration.
     */
    fun initUnlockableForView(view: View, mustMatchExactSequence: Boolean) {
        // Each call starts a fresh history, so swipes made before a re-init never count.
        sequence = ArrayList()
        val context = view.context
        view.setOnTouchListener(object : OnSwipeTouchListener(context) {
            override fun onSwipeRight() {
                Timber.d("RIGHT SWIPE")
                sequence?.add(COMMAND.RIGHT)
                checkSequence(view, mustMatchExactSequence)
            }

            override fun onSwipeLeft() {
                Timber.d("LEFT SWIPE")
                sequence?.add(COMMAND.LEFT)
                checkSequence(view, mustMatchExactSequence)
            }

            override fun onSwipeUp() {
                Timber.d("UP SWIPE")
                sequence?.add(COMMAND.UP)
                checkSequence(view, mustMatchExactSequence)
            }

            override fun onSwipeDown() {
                Timber.d("DOWN SWIPE")
                sequence?.add(COMMAND.DOWN)
                checkSequence(view, mustMatchExactSequence)
            }
        })
    }

    /**
     * In exact mode the whole history must equal the eight-step code, so only the eighth swipe can
     * ever match; any ninth swipe makes an unlock impossible until re-init.
     */
    private fun checkSequence(view: View, mustMatchExactSequence: Boolean) {
        var isCanceled = mustMatchExactSequence && KONAMI_CODE_SEQUENCE != sequence
        // In the loose mode the history and the code are joined as comma-separated names and
        // searched as a substring. For example, LEFT then the eight code swipes gives
        // "LEFT,UP,UP,DOWN,DOWN,LEFT,RIGHT,LEFT,RIGHT", which contains the code. Because the
        // history is kept, every later swipe unlocks again.
        if (!isCanceled && !mustMatchExactSequence) {
            val strSequence = TextUtils.join(",", if ((sequence == null) ) listOf<COMMAND>() else sequence as List<*>)
            val konamiCode = TextUtils.join(",", KONAMI_CODE_SEQUENCE)
            isCanceled = !strSequence.contains(konamiCode)
        }
        if (!isCanceled) {
            Timber.w("Konami code UNLOCKED")
            // The flag is written through the manager's own context, not the view's, and
            // isDebugModeAllowed reads it from then on.
            getSharedPreferencesInternal(context)?.edit()
                ?.putBoolean(PREF_DEBUG_MODE_ALLOWED, true)?.apply()
            Toast.makeText(view.context, "CONGRATS !!", Toast.LENGTH_LONG).show()
            // For the WOW : spin your logo !
            view.rotation = 180f
        }
    }

    /**
     * A null view is ignored and no listener is set.
     */
    fun setupAfterTouchDuration(view: View?, onLongTouchedCallBack: () -> Unit) {
        if (view == null) {
            return;
        }
        val onTouchListener = (object : View.OnTouchListener {
            // The timestamp lives in the listener object, so each view passed here keeps its own
            // press start.
            var touchStart: Long = 0;
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                try {
                    event ?: return false

                    // Consuming DOWN is needed for the same view to receive the matching UP.
                    if (event.action == MotionEvent.ACTION_DOWN)
                    {
                        touchStart = System.currentTimeMillis()
                        return true
                    }
                    else if (MotionEvent.ACTION_UP == event.action) {
                        val diffTime = System.currentTimeMillis() - touchStart

                        // toSeconds truncates and the test is strictly greater than 9, so a 9999
                        // ms hold gives 9 and does nothing, while a 10000 ms hold gives 10 and
                        // fires the callback.
                        if (TimeUnit.MILLISECONDS.toSeconds(diffTime) > MIN_LONG_PRESS_ON_VIEW_FOR_KONAMI_CODE) {
                            Timber.d("View ready for KONAMI CODE")
                            onLongTouchedCallBack()
                        }
                        return true
                    }
                } catch (e: Exception) {
                }
                return false
            }
        })
        view.apply {
            setOnTouchListener(onTouchListener)
        }
    }

    /**
     * True if any one of three sources allows it: the full-debugging switch, the flag stored by a
     * successful swipe unlock, or the logged user's test-member field.
     */
    fun isDebugModeAllowed(): Boolean {
        return (isFullDebuggingAllowed() || getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_MODE_ALLOWED, false) == true
                || isMemberTest())
    }

    /**
     * Anything other than a Boolean stored under that field, including no user, counts as false.
     */
    private fun isMemberTest( ) = UserProfileUtils.getValueForField(userSessionManager?.loggedUser, "testMember") as? Boolean ?: false

    /**
     * Reads the preference once; later calls return the cached value until the setter changes it.
     */
    fun isDebugCoachingOptionsMultiplierEnabled(): Boolean {
        if (isCoachingMultiplierEnabled == null) {
            isCoachingMultiplierEnabled = getSharedPreferencesInternal(context)
                ?.getBoolean(PREF_DEBUG_COACHING_MULTIPLIER, false) ?: false
        }
        return isCoachingMultiplierEnabled ?: false
    }

    fun setDebugCoachingOptionsMultiplierEnabled(enabled: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_COACHING_MULTIPLIER, enabled)?.apply()
        isCoachingMultiplierEnabled = enabled
    }

    /**
     * Same lazy read-once cache as the coaching multiplier, backed by its own preference key.
     */
    val isDebugSendAppsEventEnabled : Boolean
        get() {
           if( isDebugSendAppsEventsEnabled == null)
           {
               isDebugSendAppsEventsEnabled = getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_SYNC_APPS_EVENTS, false) ?: false
           }
           return isDebugSendAppsEventsEnabled ?: false
    }

    fun setDebugSendAppsEventEnabled(enabled: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_SYNC_APPS_EVENTS, enabled)?.apply()
        isDebugSendAppsEventsEnabled = enabled

        // The non-nullable cast throws if the provider returns null or another type; the
        // preference and cache are already written by then.
        val appEventService = (ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService)
        appEventService.setDebugModeSyncImmediately( isDebugSendAppsEventsEnabled == true)
    }

    /**
     * The preference is only consulted when full debugging is allowed. When the key has never been
     * set, its default comes from the adaptive service's member unlock state, or false without
     * that service.
     */
    val isDebugAdaptiveEnabled: Boolean
        get() {
            if (isFullDebuggingAllowed()) {
                val adaptiveService = ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService?
                return getSharedPreferencesInternal(context)
                    ?.getBoolean(PREF_DEBUG_ADAPTIVE, adaptiveService?.isAdaptiveUnlockedForMember() ?: false) ?: false
            }
            return false
        }

    fun setDebugAdaptiveEnabled(enabled: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_ADAPTIVE, enabled)?.apply()
    }

    /**
     * Return the current url for Adam server as configured in prefences or default one from resources
     */
    fun getAdamEnvironmentUrl(): String {
        // The resource URL is the fallback until setAdamEnvinronmentUrl stores an override.
        val defaultEnvUrl = context.getString(R.string.adam_base_url)
        return getSharedPreferencesInternal(context)?.getString(PREF_DEBUG_BASE_URL, defaultEnvUrl) ?: defaultEnvUrl
    }

    fun setAdamEnvinronmentUrl(forcedEnvUrl : String) {
        getSharedPreferencesInternal(context)?.edit()?.putString(PREF_DEBUG_BASE_URL, forcedEnvUrl)?.apply()
        // apply() updates the in-memory preferences before returning, so the color check below
        // already sees the new URL.
        AppThemeManager.resetDefaultColors(displayStagingColors(),displayPreprodColors())
    }

    /**
     * The three environment checks compare against ADAM_ENV_URLS by position. A stored URL that is
     * in none of them makes all three false, so displayStagingIndicator can be true while neither
     * color flag is.
     */
    fun isAdamProd() = (ADAM_ENV_URLS.last() == getAdamEnvironmentUrl())

    fun isAdamPreProd() = (ADAM_ENV_URLS[1] == getAdamEnvironmentUrl())

    fun isAdamStaging() = (ADAM_ENV_URLS.first() == getAdamEnvironmentUrl())

    fun displayStagingColors() = displayStagingIndicator() && isAdamStaging()

    fun displayPreprodColors() = displayStagingIndicator() && isAdamPreProd()

    /**
     * Shown only when debug mode is allowed, the URL is not the production one and the user has
     * not turned the indicator off.
     */
    fun displayStagingIndicator()  =  isDebugModeAllowed()&& !isAdamProd() && !isDisabledStagingIndicator()

    fun setDisabledStagingIndicator(deativate : Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_DEACTIVATE_STAGING_INDICATOR, deativate)?.apply()
        AppThemeManager.resetDefaultColors(displayStagingColors(),displayPreprodColors())
    }

    fun isDisabledStagingIndicator(): Boolean {
        return getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_DEACTIVATE_STAGING_INDICATOR, false) ?: false
    }

    /**
     * The stored staging flag only has an effect while debug mode is allowed; otherwise the key
     * from resources is returned.
     */
    fun getFentenoKey() : String {
        if( isDebugModeAllowed())
        {
            val forceFentenoStagingFromDebug = getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_FENTENO_STAGING, false) ?: false
            if( forceFentenoStagingFromDebug)
            {
                return ""   //empty key for staging mode
            }
        }
        return context.getString(R.string.fenteno_api_key)
    }

    /**
     * Avialable for fenteno SDK Staging mode.
     */
    fun overrideFentenoEnvironnement(forStaging : Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_FENTENO_STAGING, forStaging)?.apply()
    }

    fun setAdsDisabled(deativate : Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_DEACTIVATE_ADS, deativate)?.apply()
    }

    /**
     * The stored value is ignored unless debug mode is allowed, so ads stay enabled for other
     * users even if the flag was saved.
     */
    fun isAdsDisabled(): Boolean {
        if (isDebugModeAllowed()) {
            return getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_DEACTIVATE_ADS, false) ?: false
        }
        return false
    }

    /**
     * Like the cheat, dark and quiz flags below, this one is read with no debug-mode check.
     */
    fun isScreenshotModeEnabled(): Boolean {
        return getSharedPreferencesInternal(context)?.getBoolean(PREF_SCREENSHOT_MODE_ENABLED, false) ?: false
    }

    fun setScreenshotModeEnabled(enable: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_SCREENSHOT_MODE_ENABLED, enable)?.apply()
    }

    val isCheatModeEnabled: Boolean
        get() = getSharedPreferencesInternal(context)?.getBoolean(PREF_CHEAT_MODE_ENABLED, false) ?: false

    fun setCheatModeEnabled(enable: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_CHEAT_MODE_ENABLED, enable)?.apply()
    }

    fun isDarkModeEnabled(): Boolean {
        return getSharedPreferencesInternal(context)?.getBoolean(PREF_DARK_MODE_ENABLED, false) ?: false
    }

    fun setDarkModeEnabled(enable: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DARK_MODE_ENABLED, enable)?.apply()
        // Applies night mode to the whole app at once; isDarkModeEnabled only reads the stored
        // flag and changes nothing.
        AppCompatDelegate.setDefaultNightMode(
            if (enable == true) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }

    fun isQuizReadOnlyModeEnabled(): Boolean {
        return getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_READ_ONLY_QUIZ, false) ?: false
    }

    fun setIsQuizReadOnlyModeEnabled(enable: Boolean) {
        getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_READ_ONLY_QUIZ, enable)?.apply()
    }

    /**
     * The file is opened on the first call and cached. The context passed afterwards is never
     * used, and the result is never null in practice despite the nullable type.
     */
    private fun getSharedPreferencesInternal(context: Context): SharedPreferences? {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }

    /**
     * Checked first by isDebugModeAllowed and is the only gate of isDebugAdaptiveEnabled.
     */
    fun isFullDebuggingAllowed(): Boolean {
        return false
    }

    companion object {
        /**
         * In whole seconds, compared with > after truncation, so a hold needs at least ten full
         * seconds.
         */
        private const val MIN_LONG_PRESS_ON_VIEW_FOR_KONAMI_CODE = 9
        const val PREF_DEBUG_MODE_ALLOWED = "PREF_DEBUG_MODE_ALLOWED"
        const val PREF_DEBUG_BASE_URL = "DEBUG_BASE_URL"
        const val PREF_DEBUG_FENTENO_STAGING = "DEBUG_FENTENO_STAGING"
        const val PREF_DEBUG_COACHING_MULTIPLIER = "PREF_DEBUG_COACHING_MULTIPLIER"
        const val PREF_DEBUG_SYNC_APPS_EVENTS = "PREF_DEBUG_SYNC_APPS_EVENTS"
        const val PREF_DEBUG_ADAPTIVE = "PREF_DEBUG_ADAPTIVE"
        const val PREF_DEBUG_DEACTIVATE_ADS = "DEBUG_DEACTIVATE_ADS"
        const val PREF_DEBUG_DEACTIVATE_STAGING_INDICATOR = "DEBUG_DEACTIVATE_STAGING_INDICATOR"
        const val PREF_CHEAT_MODE_ENABLED = "PREF_CHEAT_MODE_ENABLED"
        const val PREF_DARK_MODE_ENABLED = "PREF_DARK_MODE_ENABLED"
        const val PREF_SCREENSHOT_MODE_ENABLED = "PREF_SCREENSHOT_MODE_ENABLED"
        const val PREF_DEBUG_READ_ONLY_QUIZ = "PREF_DEBUG_READ_ONLY_QUIZ"
        const val SHARED_PREFERENCES_CACHE_NAME = "DEBUG_PREFS"

        /**
         * Compared with the swipe history both by list equality and by its comma-joined string, so
         * element order matters in both modes.
         */
        private val KONAMI_CODE_SEQUENCE = arrayListOf(
            COMMAND.UP,
            COMMAND.UP,
            COMMAND.DOWN,
            COMMAND.DOWN,
            COMMAND.LEFT,
            COMMAND.RIGHT,
            COMMAND.LEFT,
            COMMAND.RIGHT
        )

        // Ordered: staging first, preprod second, production last
        private val ADAM_ENV_URLS = arrayOf(
            "https://staging.api.example/",
            "https://preprod-staging.api.example/",
            "https://v1.api.example/"
        )

        fun getADAM_ENV_URLS(): Array<String> {
            return ADAM_ENV_URLS
        }

        //region Singleton
        private var sInstance: DebugModeManager? = null

        /**
         * The application context is stored, so the shared instance does not keep an activity
         * alive. The check-then-create is not synchronized.
         */
        fun getInstance(context: Context): DebugModeManager {
            if (sInstance == null) {
                sInstance = DebugModeManager(context.applicationContext)
                // The session manager is attached right after construction, before any caller can
                // use the instance.
                sInstance!!.userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager?
            }
            return sInstance!!
        }
        //endregion

        fun displayScrollingDialog(context: Context, title : String, textToDisplay : String?) {
            // show() returns the dialog, so its views exist when they are looked up below. The
            // close button dismisses it explicitly, and the copy button also closes it after
            // copying.
            val dialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(textToDisplay)
                .setCancelable(true)
                .setPositiveButton(com.jaldevan.testsdefrancaisv2.R.string.common_alert_closeButton_text) { dialogInterface, _ ->
                    dialogInterface?.dismiss()
                }.setNeutralButton("Copier") { _, _ ->
                    val clipboard =
                        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The title becomes the clip label and the displayed text becomes the clip
                    // content.
                    val clip = ClipData.newPlainText(title, textToDisplay)
                    clipboard.setPrimaryClip(clip)

                }.show()

            // Makes the message selectable and scrollable inside the dialog.
            dialog?.findViewById<TextView>(android.R.id.message)?.apply {
                setTextIsSelectable(true)
                setScroller(Scroller(context))
                setVerticalScrollBarEnabled(true)
                setMovementMethod(ScrollingMovementMethod())
            }
        }
    }
}
