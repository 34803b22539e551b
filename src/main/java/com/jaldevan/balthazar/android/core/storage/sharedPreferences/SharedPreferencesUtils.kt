/*
 * Persists app-wide flags, counters, identifiers and cached values in one private Android
 * SharedPreferences file, through a single process-wide object. getInstance builds that object
 * from the application context. Each accessor opens the file lazily through
 * getSharedPreferencesInternal, and most of them read or write a single key. Writes go through
 * apply(), so later reads see the new value at once while the disk write runs in the background.
 * setAdamAppId also compares the new app id with the stored id and the multi app id, and may post
 * a MainLibraryBookChangedEvent on the EventBus before it saves.
 */
package com.jaldevan.balthazar.android.core.storage.sharedPreferences

import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.library.events.MainLibraryBookChangedEvent
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The constructor is private, so instances come only from getInstance, which passes the
 * application context. One object therefore serves the whole process.
 */
class SharedPreferencesUtils private constructor(context: Context) {
    /**
     * Context used to open the preferences file. It is set once in init and passed by every
     * accessor to getSharedPreferencesInternal.
     */
    private val context: Context
    /**
     * Cache of the opened preferences. It is null until the first accessor runs, then reused for
     * the life of the singleton.
     */
    private var sharedPreferences: SharedPreferences? = null

    init {
        this.context = context
    }

    /**
     * Returns the cached preferences, opening the file named SHARED_PREFERENCES_CACHE_NAME in
     * private mode on the first call only. The context argument matters only on that first call;
     * later calls ignore it.
     */
    private fun getSharedPreferencesInternal(context: Context): SharedPreferences {
        if (sharedPreferences == null) {
            sharedPreferences =
                context.getSharedPreferences(SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE)
        }
        // Non-null here because the branch above assigned it whenever it was null.
        return sharedPreferences!!
    }

    /**
     * Flag for the RGPD dialog. It reads false until the setter has stored true.
     */
    var rGPDDialogDisplayed: Boolean
        get() {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            return sharedPreferences.getBoolean(RGPD_DIALOG_ALREADY_DISPLAYED, false)
        }
        set(newValue) {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            val editor = sharedPreferences.edit()
            editor.putBoolean(RGPD_DIALOG_ALREADY_DISPLAYED, newValue)
            // apply() updates the in-memory map immediately and writes to disk asynchronously, so
            // a read right after this setter already returns newValue. Every setter in this class
            // follows the same edit-put-apply pattern.
            editor.apply()
        }

    /**
     * Reads false until the setter stores true.
     */
    var isMixedFormSubmitted: Boolean
        get() {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            return sharedPreferences.getBoolean(MIXED_FORM_SUBMITTED, false)
        }
        set(newValue) {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            val editor = sharedPreferences.edit()
            editor.putBoolean(MIXED_FORM_SUBMITTED, newValue)
            editor.apply()
        }

    /**
     * Email stored with the mixed form, or null when none is stored.
     */
    var mixedFormEmailSubmitted: String?
        get() {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            return sharedPreferences.getString(MIXED_FORM_SUBMITTED_EMAIL, null)
        }
        set(newValue) {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            val editor = sharedPreferences.edit()
            // Passing null to putString removes the key, so the getter then returns its null
            // default.
            editor.putString(MIXED_FORM_SUBMITTED_EMAIL, newValue)
            editor.apply()
        }

    /**
     * Reads false until the setter stores true.
     */
    var isVideoIntroDisplayed: Boolean
        get() {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            return sharedPreferences.getBoolean(INTRO_VIDEO_DISPLAYED, false)
        }
        set(newValue) {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            val editor = sharedPreferences.edit()
            editor.putBoolean(INTRO_VIDEO_DISPLAYED, newValue)
            editor.apply()
        }

    /**
     * Reads false until the setter stores true.
     */
    var isParentVideoAutoPlayedOnce: Boolean
        get() {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            return sharedPreferences.getBoolean(INTRO_PARENT_VIDEO_AUTOPLAYED, false)
        }
        set(newValue) {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            val editor = sharedPreferences.edit()
            editor.putBoolean(INTRO_PARENT_VIDEO_AUTOPLAYED, newValue)
            editor.apply()
        }

    /**
     * Reads false until the setter stores true.
     */
    var isInstructionsPopupDisplayed: Boolean
        get() {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            return sharedPreferences.getBoolean(INSTRUCTIONS_POPUP_DISPLAYED, false)
        }
        set(newValue) {
            val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
            val editor = sharedPreferences.edit()
            editor.putBoolean(INSTRUCTIONS_POPUP_DISPLAYED, newValue)
            editor.apply()
        }

    /**
     * Main AdAM app id. It is null until setAdamAppId or saveAppIdFromAppConfigurations stores
     * one.
     */
    fun getAdamAppId(): String? {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getString(APP_ID_ADAM_SHARED_PREFS_KEY, null)
    }

    /**
     * Saves the main app id and may notify listeners first. The comparison ignores case: with
     * "abc" stored, a new value of "ABC" counts as equal, so no event fires, yet "ABC" is still
     * written.
     */
    fun setAdamAppId(appId: String?) {
        val currentAppId: String? = getAdamAppId()
        // An event is considered only when the id changes and an old id already existed. The first
        // id ever stored (currentAppId null) passes silently. A null appId while an id is stored
        // counts as a change.
        if (!appId.equals(
                other = currentAppId,
                ignoreCase = true
            ) && currentAppId != null
        ) {
            // Example: stored "A1", multi id "M1". A new value of "B2" posts the event. A new
            // value of "m1" matches the multi id ignoring case and only logs. When both appId and
            // the multi id are null, the else branch is taken.
            if (!appId.equals(
                    other = getMultiAppId(),
                    ignoreCase = true
                )
            ) { // Do not notify listeners if the app id reverts to multi app id
                Timber.i("Main AdAM AppId was changed ")
                // The event is posted before the new id is written below. A subscriber delivered
                // synchronously on this thread that calls getAdamAppId still gets the previous
                // value.
                EventBus.getDefault()
                    .post(MainLibraryBookChangedEvent(newBookId = currentAppId))
            } else {
                Timber.i("App id reverted to multi app id")
            }
        }
        // This write runs on every path, whether or not an event was posted.
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putString(APP_ID_ADAM_SHARED_PREFS_KEY, appId)
        editor.apply()
    }

    /**
     * Multi app id. Each non-null saveAppIdFromAppConfigurations call replaces it, and
     * setAdamAppId compares against it.
     */
    fun getMultiAppId(): String? {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getString(PARENT_APP_ID_ADAM_SHARED_PREFS_KEY, null)
    }

    fun setMultiAppId(appId: String?) {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putString(PARENT_APP_ID_ADAM_SHARED_PREFS_KEY, appId)
        editor.apply()
    }

    /**
     * API key for the main app id, or null when none is stored.
     */
    fun getAdamApiKey(): String? {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getString(APP_ID_ADAM_API_KEY, null)
    }

    fun setAdamApiKey(apiKey: String?) {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putString(APP_ID_ADAM_API_KEY, apiKey)
        editor.apply()
    }

    /**
     * Parent API key, or null when none is stored.
     */
    fun getParentAdamApiKey(): String? {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getString(PARENT_ADAM_API_KEY, null)
    }

    fun setParentAdamApiKey(apiKey: String?) {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putString(PARENT_ADAM_API_KEY, apiKey)
        editor.apply()
    }

    /**
     * Increments the app-open counter, which reads 0 while absent, and returns the new value. The
     * first call therefore returns 1.
     */
    fun increaseAppOpened(): Int {
        val newOpenedCount: Int = getAppOpenedCount() + 1
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putInt(COUNT_APP_OPENED, newOpenedCount)
        editor.apply()
        return newOpenedCount
    }

    fun getAppOpenedCount(): Int {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getInt(COUNT_APP_OPENED, 0)
    }

    /**
     * Same counting as increaseAppOpened, for home screen displays, without returning the value.
     */
    fun increaseHomeDisplayedCount() {
        val newCount: Int = getHomeDisplayedCount() + 1
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putInt(COUNT_HOME_DISPLAYED, newCount)
        editor.apply()
    }

    fun getHomeDisplayedCount(): Int {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getInt(COUNT_HOME_DISPLAYED, 0)
    }

    /**
     * A null configuration changes nothing. This method seeds the main id from conf.appId only
     * when none is stored yet, so it never overwrites an existing main id. The multi id is always
     * replaced. Because the main id is null when seeded, setAdamAppId posts no event from this
     * path.
     */
    fun saveAppIdFromAppConfigurations(conf: AppConfigurations?) {
        if (conf != null) {
            if (getAdamAppId() == null) {
                setAdamAppId(appId = conf.appId)
            }
            setMultiAppId(appId = conf.appId)
        }
    }

    /**
     * A negative value, including the -1 returned while the key is absent, means the counter is
     * not running, and the method returns without writing. This method therefore never starts the
     * count itself. Once 0 or more is stored, each call adds one; for example, 0 becomes 1.
     */
    fun increaseAppOpenedSinceFirstQuizFinished() {
        var newOpenedCount: Int = getAppOpenedSinceFirstQuizFinishedCount()
        if (newOpenedCount < 0) {
            return
        }
        newOpenedCount = newOpenedCount + 1
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putInt(COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED, newOpenedCount)
        editor.apply()
    }

    /**
     * The -1 default marks a key that was never written, so it is told apart from a stored 0.
     */
    fun getAppOpenedSinceFirstQuizFinishedCount(): Int {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getInt(COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED, -1)
    }

    fun getLastUserEmailUsed(): String? {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getString(LAST_USER_EMAIL_USED, null)
    }

    fun setLastUserEmailUsed(email: String?) {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putString(LAST_USER_EMAIL_USED, email)
        editor.apply()
    }

    /**
     * Path string of the last saved oral video, as passed to the setter, or null when none is
     * stored.
     */
    fun getLastOralVideoSaved(): String? {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getString(LAST_ORAL_VIDEO_SAVED, null)
    }

    fun setLastOralVideoSaved(videoAbsolutePath: String?) {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putString(LAST_ORAL_VIDEO_SAVED, videoAbsolutePath)
        editor.apply()
    }

    /**
     * Falls back to the deprecated user free app id when no book id is stored. Storing null
     * through the setter removes the key, so the fallback applies again. The result is null only
     * when both keys are absent.
     */
    fun getCurrentLibraryBookDisplayed(): String? {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getString(CURRENT_LIBRARY_BOOK_DISPLAYED, getUserFreeAdamAppId())
    }

    fun setCurrentLibraryBookDisplayed(libraryBookId: String?) {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putString(CURRENT_LIBRARY_BOOK_DISPLAYED, libraryBookId)
        editor.apply()
    }

    /**
     * Member id paired with the displayed library book, or null when none is stored.
     */
    fun getCurrentLibraryBookMemberIdDisplayed(): String? {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getString(CURRENT_LIBRARY_BOOK_MEMBER_ID_DISPLAYED, null)
    }

    fun setCurrentLibraryBookMemberIdDisplayed(memberId: String?) {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putString(CURRENT_LIBRARY_BOOK_MEMBER_ID_DISPLAYED, memberId)
        editor.apply()
    }

    /**
     * Visit count for this tab, 0 while absent.
     */
    fun getTabNomadPlusVisitedCountAsNotSubscribed(): Int {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getInt(TAB_NOMAD_PLUS_VISITED_COUNT, 0)
    }

    /**
     * Adds one to the stored count and returns the new value, so the first call returns 1.
     */
    fun increaseTabNomadPlusVisitedAsNotSubcribedCount(): Int {
        val newCount: Int = getTabNomadPlusVisitedCountAsNotSubscribed() + 1
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putInt(TAB_NOMAD_PLUS_VISITED_COUNT, newCount)
        editor.apply()
        return newCount
    }

    /**
     * Visit count for this tab, 0 while absent.
     */
    fun getTabForYouStudentVisitedCount(): Int {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getInt(TAB_FOR_YOU_STUDENT_VISITED_COUNT, 0)
    }

    /**
     * Adds one to the stored count and returns the new value, so the first call returns 1.
     */
    fun increaseTabForYouStudentVisited(): Int {
        val newCount: Int = getTabForYouStudentVisitedCount() + 1
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor = sharedPreferences.edit()
        editor.putInt(TAB_FOR_YOU_STUDENT_VISITED_COUNT, newCount)
        editor.apply()
        return newCount
    }

    /**
     * This class has no setter for USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY. Within this
     * class, its only other use is as the fallback in getCurrentLibraryBookDisplayed.
     */
    @Deprecated("")
    fun getUserFreeAdamAppId(): String? {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getString(USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY, null)
    }

    /**
     * Saves AppsFlyer data in shared preferences
     * @param conversionDataJson JSON string reprenseting collected data
     */
    fun saveAppsFlyerInstallData(conversionDataJson: String?) {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        // A null argument removes any previously saved data, so the getter returns null again.
        editor.putString(APPSFLYER_INSTALL_DATA, conversionDataJson)
        editor.apply()
    }

    /**
     * Returns AppsFlyer install data if it has been found or saved previously
     * @return JSON string representing AppsFlyer install data, or null if none
     */
    fun getAppsflyerInstallData(): String? {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getString(APPSFLYER_INSTALL_DATA, null)
    }

    /**
     * Saves the value saying the user has a myfuture file existing or not
     * @param exists true if the user has a myfuture file, else false
     */
    fun setHasMyFuture(exists: Boolean) {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        // The value is stored as the string "TRUE" or "FALSE" rather than a boolean. This lets
        // hasMyFuture tell a missing key apart from false and parse the stored value with
        // BooleanThreeState.valueOf.
        editor.putString(CACHED_MYFUTURE_EXISTS, if (exists) "TRUE" else "FALSE")
        editor.apply()
    }

    /**
     * Resets the cached hasmyfuture value
     */
    fun resetHasMyFuture() {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        // Removing the key makes hasMyFuture fall back to "UNKNOWN".
        sharedPreferences.edit().remove(CACHED_MYFUTURE_EXISTS).apply()
    }

    /**
     * Gets the BooleanThreeState for hasmyfuture cached value (see setHasMyFuture())
     * @return a BooleanThreestate value, or BooleanThreeState.UNKNOWN if no value was previously saved
     */
    fun hasMyFuture(): BooleanThreeState {
        // Goes through the companion getSharedPreferences, which resolves the same singleton and
        // returns its cached preferences.
        val sharedPreferences: SharedPreferences = getSharedPreferences(context)
        var cachedBoolean: String? = null
        var booleanThreeState: BooleanThreeState = BooleanThreeState.UNKNOWN
        // A missing key yields "UNKNOWN", which valueOf maps to BooleanThreeState.UNKNOWN.
        cachedBoolean = sharedPreferences.getString(CACHED_MYFUTURE_EXISTS, "UNKNOWN")
        if (cachedBoolean != null) {
            // A stored string that names no constant throws. The catch logs the error, and the
            // result stays UNKNOWN.
            try {
                booleanThreeState = BooleanThreeState.valueOf(cachedBoolean)
            } catch (e: Exception) {
                Timber.e("Error parsing value for CACHED_SPONSORINFOS_EXISTS value")
            }
        }
        return booleanThreeState
    }

    /**
     * Returns -1 while no count is cached, so callers can tell "never stored" apart from a stored
     * zero.
     */
    fun getSponsorsInWishedDomainsCount() : Int {
        val sharedPreferences:SharedPreferences = getSharedPreferences(context)
        return sharedPreferences.getInt(CACHED_SPONSORINFOS_WISHED_DOMAINS_COUNT, -1)
    }

    fun setSponsorsInWishedDomainsCount(count: Int) {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putInt(CACHED_SPONSORINFOS_WISHED_DOMAINS_COUNT, count)
        editor.apply()
    }

    /**
     * Stores the value indicating that new favorites have been checked
     */
    fun setNewFavoritesVisited() {
        // Only ever writes true; nothing in this class sets the flag back to false.
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putBoolean(NEW_FAVORITES_VISITED, true)
        editor.apply()
    }

    /**
     * Returns the value indicating that new favorites have previously been checked by the user
     * @return (Bool) A boolean value, true if new favorites have been checked by the user
     */
    fun isNewFavoritesVisited(): Boolean {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getBoolean(NEW_FAVORITES_VISITED, false)
    }

    /**
     * Stores a version code under APP_UPDATE_ALLREADY_SHOWN_VERSION. The getter below returns 0
     * while nothing is stored.
     */
    fun setAppUpdateAllreadyShownValue(versionCode: Int) {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putInt(APP_UPDATE_ALLREADY_SHOWN_VERSION, versionCode)
        editor.apply()
    }

    fun getAppUpdateAllreadyShownValue(): Int {
        val sharedPreferences: SharedPreferences = getSharedPreferencesInternal(context)
        return sharedPreferences.getInt(APP_UPDATE_ALLREADY_SHOWN_VERSION, 0)
    }

    companion object {
        /**
         * Volatile, so the instance assigned inside the synchronized block is visible to threads
         * doing the unlocked first check in getInstance.
         */
        @Volatile
        private var sInstance: SharedPreferencesUtils? = null

        /**
         * These strings are the persisted key names. Renaming one leaves values saved under the
         * old name unread.
         */
        private const val COUNT_APP_OPENED_SINCE_FIRST_QUIZ_FINISHED: String =
            "com.jaldevan.sharedPrefs.appOpenedCountSinceFirstQuizFinished"
        private const val COUNT_APP_OPENED = "com.jaldevan.sharedPrefs.appOpenedCount"
        private const val NEW_FAVORITES_VISITED: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.newFavoritesVisited"
        const val COUNT_HOME_DISPLAYED: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.countHomeDisplayed"
        const val RGPD_DIALOG_ALREADY_DISPLAYED: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.rgpdDialogAlreadyDisplayed"
        const val MIXED_FORM_SUBMITTED: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.mixedFormSubmitted"
        const val MIXED_FORM_SUBMITTED_EMAIL: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.mixedFormSubmittedEmail"
        const val INTRO_VIDEO_DISPLAYED: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.videoIntroDisplayed"
        const val INTRO_PARENT_VIDEO_AUTOPLAYED: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.videoFamilyParentAlreadyPlayed"
        const val INSTRUCTIONS_POPUP_DISPLAYED: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.instructionsPopupDisplayed"
        const val APP_ID_ADAM_SHARED_PREFS_KEY: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.appIdAdam"
        const val APP_ID_ADAM_API_KEY: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.apiKeyAdam"
        const val PARENT_ADAM_API_KEY: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.parentApiKeyAdam"
        const val PARENT_APP_ID_ADAM_SHARED_PREFS_KEY: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.parentAppId"
        const val USER_ASSOCIATED_APP_ID_ADAM_SHARED_PREFS_KEY: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.appIdAdamFree"
        const val LAST_USER_EMAIL_USED: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.lastUserEmailEntered"
        const val LAST_ORAL_VIDEO_SAVED: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.lastOralVideoSaved"
        /**
         * This is the file name, not a key. Changing it points every accessor at a different,
         * initially empty file.
         */
        const val SHARED_PREFERENCES_CACHE_NAME: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs"
        const val CURRENT_LIBRARY_BOOK_DISPLAYED: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.currentLibraryBookDisplayed"
        const val CURRENT_LIBRARY_BOOK_MEMBER_ID_DISPLAYED: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.currentLibraryBookMemberIdDisplayed"
        const val TAB_NOMAD_PLUS_VISITED_COUNT: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.tabNomadPlusVisitedCount"
        const val TAB_FOR_YOU_STUDENT_VISITED_COUNT: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.tabForYouStudentVisitedCount"
        const val APPSFLYER_INSTALL_DATA: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.appsFlyerData"
        const val CACHED_MYFUTURE_EXISTS: String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.myFutureWithSponsorsExists"
        const val CACHED_SPONSORINFOS_WISHED_DOMAINS_COUNT : String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.sponsorsWishedDomainCount"
        const val APP_UPDATE_ALLREADY_SHOWN_VERSION : String =
            "com.jaldevan.balthazar.android.core.sharedPrefs.appUpdateAllreadyShownVersion"
        @JvmStatic
        fun getInstance(context: Context): SharedPreferencesUtils {
            // Double-checked locking. The unlocked check skips the lock once the instance exists.
            // The second check inside the lock stops two threads that both saw null from each
            // creating an instance.
            if (sInstance == null) {
                synchronized(SharedPreferencesUtils::class.java) {
                    if (sInstance == null) {
                        // The application context is stored, so the singleton does not keep the
                        // caller's Activity or Service alive.
                        sInstance = SharedPreferencesUtils(context.applicationContext)
                    }
                }
            }
            return sInstance!!
        }

        @JvmStatic
        fun getSharedPreferences(context: Context): SharedPreferences {
            return getInstance(context).getSharedPreferencesInternal(context)
        }
    }
}
