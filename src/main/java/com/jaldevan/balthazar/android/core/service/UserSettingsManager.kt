/*
 * Stores a per-user switch for the OpenDyslexic font in a private SharedPreferences file, through
 * a lazily created singleton. getInstance builds the one instance with double-checked locking and
 * passes it the user session service from ServiceProvider. The constructor keeps the application
 * context and loads the preferences. Reads and writes add the logged user's id to the key, so each
 * user keeps their own value. Without a logged user, the bare key is used and shared.
 */
package com.jaldevan.balthazar.android.core.service

import android.content.Context
import android.content.SharedPreferences
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

@Deprecated("Use UserPreferencesService. Only kept for Migration. Remove later")
class UserSettingsManager private constructor(context: Context, private val userSessionManager: UserSessionManager) {

    /**
     * Filled by init at construction, so later calls reuse this instance instead of opening the
     * file again.
     */
    private var sharedPreferences: SharedPreferences? = null
    private val context: Context

    /**
     * OpenDyslexic Font enabled
     */
    val isOpenDyslexicFontEnabled: Boolean
        get() {
            // The first call caches the SharedPreferences, so later reads reuse the same instance.
            // The key carries the user id, which makes the setting per user. It reads false when
            // unset.
            return getSharedPreferencesInternal(context)?.getBoolean(PREF_BACKGROUND_OPEN_DYSLEXIC_ENABLED.getKeyForUser(), false) ?: false
        }

    init {
        // Keeping the application context lets the singleton outlive the context it was created
        // with.
        this.context = context.applicationContext
        this.sharedPreferences = getSharedPreferencesInternal(this.context)
    }

    fun setOpenDyslexicFontEnabled(enabled: Boolean) {
        // apply writes to disk in the background, but the next read on this instance already sees
        // the new value.
        getSharedPreferencesInternal(context)
            ?.edit()
            ?.putBoolean(PREF_BACKGROUND_OPEN_DYSLEXIC_ENABLED.getKeyForUser(), enabled)
            ?.apply()
    }

    //region [PRIVATES]

    private fun getSharedPreferencesInternal(context: Context): SharedPreferences? {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                SHARED_PREFERENCES_CACHE_NAME,
                Context.MODE_PRIVATE
            )
        }
        return sharedPreferences
    }

    /**
     * Example: user id "42" gives "PREF_BACKGROUND_OPEN_DYSLEXIC_ENABLED_42". A null or empty id
     * gives the bare key.
     */
    private fun String.getKeyForUser(): String {
        val loggedUser = userSessionManager.loggedUser
        val userId = loggedUser?.id

        return if (!TextUtils.isEmpty(userId)) {
            this + "_" + loggedUser!!.id
        } else {
            this
        }
    }

    companion object {

        private const val SHARED_PREFERENCES_CACHE_NAME =
            "com.jaldevan.balthazar.android.core.userPrefs"

        private const val PREF_BACKGROUND_OPEN_DYSLEXIC_ENABLED = "PREF_BACKGROUND_OPEN_DYSLEXIC_ENABLED"

        @Volatile
        private var instance: UserSettingsManager? = null

        @JvmStatic
        fun getInstance(context: Context): UserSettingsManager? {
            if (null == instance) {
                synchronized(UserSettingsManager::class.java) {
                    if (null == instance) {
                        instance = UserSettingsManager(context,
                            ServiceProvider.getCoreService(
                                FeatureCore.USER_SESSION
                            )
                        )
                    }
                }
            }
            return instance
        }
    }

    //endregion
}
