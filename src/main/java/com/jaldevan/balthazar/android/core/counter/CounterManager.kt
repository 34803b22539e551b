/*
 * Holds one lazily created CounterManager per process, built from the application context. It
 * forwards quiz, course and home-open counts to RatingDialogManager, and it exposes that manager
 * and the SchoolBasketCounterManager singleton.
 */
package com.jaldevan.balthazar.android.core.counter

import android.content.Context
import com.jaldevan.balthazar.android.core.ratingDialog.RatingDialogManager

class CounterManager private constructor(context: Context) {

    companion object {
        /**
         * Created on first request and never cleared; creation is not synchronized.
         */
        private var sInstance: CounterManager? = null

        @JvmStatic
        fun getInstanceWithNullableContext(context: Context?) : CounterManager? {
            //Singleton with a nullable context
            if (sInstance == null) {
                // With a null context and no instance yet, nothing is created and null is
                // returned.
                context?.let {
                    sInstance = CounterManager(context.applicationContext)
                }
            }
            return sInstance
        }

        @JvmStatic
        fun getInstance(context: Context): CounterManager {
            if (sInstance == null) {
                // applicationContext is stored so that no Activity context is held.
                sInstance = CounterManager(context.applicationContext)
            }
            return sInstance!!
        }
    }

    /**
     * Both managers are their own singletons, so this class only holds references to them.
     */
    private val ratingManager = RatingDialogManager.getInstance(context)
    private val schoolBasketFormManager = SchoolBasketCounterManager.getInstance(context)


    fun addQuizFinished() {
        ratingManager.addQuizFinished()
    }

    fun addCourseFinished() {
        ratingManager.addCourseFinished()
    }

    fun addHomeOpened() {
        ratingManager.addHomeOpened()
    }

    fun ratingManager(): RatingDialogManager {
        return ratingManager
    }

    fun schoolBasketFormManager(): SchoolBasketCounterManager {
        return schoolBasketFormManager
    }

}
