/*
 * Records, in shared preferences, whether each of four first-time events (signup start, signup
 * finish, profiling start and profiling finish) has already been sent. Each event has a reader
 * that defaults to false and a setter that stores true, and nothing here ever resets a flag, so
 * each one changes only from unsent to sent. The two bulk methods mark whole stages as sent at
 * once for users who have already completed them.
 */
package com.jaldevan.balthazar.android.core.counter

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils

class TrackSignupAndProfilingHelper(context: Context) {

    companion object {
        const val PREF_FIRST_SIGNUP_START_SENT = "PREF_FIRST_SIGNUP_START_SENT"
        const val PREF_FIRST_SIGNUP_FINISHED_SENT = "PREF_FIRST_SIGNUP_FINISHED_SENT"
        const val PREF_FIRST_PROFILING_START_SENT = "PREF_FIRST_PROFILING_START_SENT"
        const val PREF_FIRST_PROFILING_FINISHED_SENT = "PREF_FIRST_PROFILING_FINISHED_SENT"
    }

    private var appContext: Context = context.applicationContext
    /**
     * When this is null, every reader returns false and every setter does nothing, so all events
     * look unsent and are never recorded.
     */
    private val sharedPreferences: SharedPreferences? =
        SharedPreferencesUtils.getSharedPreferences(appContext)

    fun isFirstSignupStartSent(): Boolean {
        return sharedPreferences?.getBoolean(PREF_FIRST_SIGNUP_START_SENT, false) ?: false
    }

    /**
     * apply() writes in the background, so a read straight afterwards through the same preferences
     * object already sees true even before the write reaches disk.
     */
    fun setFirstSignupStartSent() {
        sharedPreferences
            ?.edit()
            ?.putBoolean(PREF_FIRST_SIGNUP_START_SENT, true)
            ?.apply()
    }

    fun isFirstSignupFinishedSent(): Boolean {
        return sharedPreferences?.getBoolean(PREF_FIRST_SIGNUP_FINISHED_SENT, false) ?: false
    }

    fun setFirstSignupFinishedSent() {
        sharedPreferences
            ?.edit()
            ?.putBoolean(PREF_FIRST_SIGNUP_FINISHED_SENT, true)
            ?.apply()
    }

    fun isFirstProfilingStartSent(): Boolean {
        return sharedPreferences?.getBoolean(PREF_FIRST_PROFILING_START_SENT, false) ?: false
    }

    fun setFirstProfilingStartSent() {
        sharedPreferences
            ?.edit()
            ?.putBoolean(PREF_FIRST_PROFILING_START_SENT, true)
            ?.apply()
    }

    fun isFirstProfilingFinishedSent(): Boolean {
        return sharedPreferences?.getBoolean(PREF_FIRST_PROFILING_FINISHED_SENT, false) ?: false
    }

    fun setFirstProfilingFinishedSent() {
        sharedPreferences
            ?.edit()
            ?.putBoolean(PREF_FIRST_PROFILING_FINISHED_SENT, true)
            ?.apply()
    }

    /**
     * Marks only the two signup flags; the profiling flags keep whatever value they had.
     */
    fun onUserAlreadySignUp() {
        setFirstSignupStartSent()
        setFirstSignupFinishedSent()
    }

    /**
     * Marks all four flags, so none of the first-time events will be reported as unsent again.
     */
    fun onUserAlreadyWithProfilingSubmitted() {
        setFirstSignupStartSent()
        setFirstSignupFinishedSent()
        setFirstProfilingStartSent()
        setFirstProfilingFinishedSent()
    }

}
