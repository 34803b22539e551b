package com.jaldevan.balthazar.android.core.ratingDialog

import android.content.Context
import android.content.SharedPreferences

/**
 * Counts the moments of satisfaction (quizzes and courses finished, home opened) and tells when
 * the rating dialog may be shown. It is shown at most once per install.
 */
class RatingDialogManager private constructor(context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun addQuizFinished() = increment(KEY_QUIZ_FINISHED)

    fun addCourseFinished() = increment(KEY_COURSE_FINISHED)

    fun addHomeOpened() = increment(KEY_HOME_OPENED)

    /**
     * True once the member opened the home often enough and finished enough quizzes or courses,
     * and the dialog was never shown; answering true records the dialog as shown.
     */
    @Synchronized
    fun shouldDisplayRatingDialog(): Boolean {
        if (sharedPreferences.getBoolean(KEY_DIALOG_DISPLAYED, false)) return false
        val enoughUse = sharedPreferences.getInt(KEY_HOME_OPENED, 0) >= MIN_HOME_OPENED
        val enoughContent = sharedPreferences.getInt(KEY_QUIZ_FINISHED, 0) >= MIN_QUIZ_FINISHED ||
                sharedPreferences.getInt(KEY_COURSE_FINISHED, 0) >= MIN_COURSE_FINISHED
        if (enoughUse && enoughContent) {
            sharedPreferences.edit().putBoolean(KEY_DIALOG_DISPLAYED, true).apply()
            return true
        }
        return false
    }

    @Synchronized
    private fun increment(key: String) {
        sharedPreferences.edit().putInt(key, sharedPreferences.getInt(key, 0) + 1).apply()
    }

    companion object {
        private const val SHARED_PREFERENCES_NAME = "com.jaldevan.sharedPrefs.ratingDialog"
        private const val KEY_QUIZ_FINISHED = "quizFinishedCount"
        private const val KEY_COURSE_FINISHED = "courseFinishedCount"
        private const val KEY_HOME_OPENED = "homeOpenedCount"
        private const val KEY_DIALOG_DISPLAYED = "ratingDialogDisplayed"
        private const val MIN_HOME_OPENED = 5
        private const val MIN_QUIZ_FINISHED = 3
        private const val MIN_COURSE_FINISHED = 5

        @Volatile
        private var sInstance: RatingDialogManager? = null

        @Synchronized
        fun getInstance(context: Context): RatingDialogManager {
            return sInstance ?: RatingDialogManager(context).also { sInstance = it }
        }
    }
}
