/*
 * Stores each library book's adventure progress, namely its last unlocked level and last story
 * page shown, in a private SharedPreferences file. Each key is a fixed prefix followed by the book
 * id. The preferences handle is fetched on first use and cached. getLastStoryPageForLevel maps a
 * level to a story page without touching storage.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.content.Context
import android.content.SharedPreferences

class AdventureLevelManager(private val context: Context) {

    companion object {
        private const val SHARED_PREFERENCES_CACHE_NAME = "com.jaldevan.balthazar.android.adventure.sharedPrefs"
        const val STORY_COUNT = 16
        /**
         * The book id is appended to these prefixes, so each book keeps separate values.
         */
        private const val PREF_LAST_LEVEL_UNLOCKED = "$SHARED_PREFERENCES_CACHE_NAME.lastLevelUnlocked_"
        private const val PREF_LAST_STORY_DISPLAYED = "$SHARED_PREFERENCES_CACHE_NAME.lastStoryDisplayed_"
    }

    private var sharedPreferences: SharedPreferences? = null

    private fun getSharedPreferencesInternal(context: Context) : SharedPreferences? {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }

    fun getLastLevelUnlocked(libraryBookId: String): Int {
        // A book with no stored value reads as 0.
        return getSharedPreferencesInternal(context)?.getInt(PREF_LAST_LEVEL_UNLOCKED+libraryBookId, 0) ?: 0
    }

    fun setLastLevelUnlocked(level: Int, libraryBookId: String) {
        // apply() writes in the background, but a read right after it already returns the new
        // value.
        getSharedPreferencesInternal(context)?.edit()?.putInt(PREF_LAST_LEVEL_UNLOCKED+libraryBookId, level)?.apply()
    }

    fun getLastStoryPageDisplayed(libraryBookId: String): Int {
        return getSharedPreferencesInternal(context)?.getInt(PREF_LAST_STORY_DISPLAYED+libraryBookId, 0) ?: 0
    }

    fun setLastStoryPageDisplayed(storyNumber: Int, libraryBookId: String) {
        getSharedPreferencesInternal(context)?.edit()?.putInt(PREF_LAST_STORY_DISPLAYED+libraryBookId, storyNumber)?.apply()
    }

    /**
     * Levels fall into groups of three. Levels 4–6 give 6, and levels 13–15 give 15. Any level
     * below 4, including negatives, gives 3, and 16 or above gives 16, equal to STORY_COUNT.
     */
    fun getLastStoryPageForLevel(level: Int): Int {
        return when {
            level < 4 -> 3
            level < 7 -> 6
            level < 10 -> 9
            level < 13 -> 12
            level < 16 -> 15
            else -> 16
        }
    }

}
