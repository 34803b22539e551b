package com.jaldevan.balthazar.android.core.counter

import android.os.Handler
import android.os.Looper
import timber.log.Timber

/**
 * Ticks on the main looper every 1000 ms. The total is tick count times interval, e.g. 3 ticks
 * give 3000F, so partial intervals cut short by a pause are not counted.
 */
class TimeSpentTimer() {

    //region Data
    var listener: TimeSpentTimerListener? = null

    private val handler = Handler(Looper.getMainLooper())
    private val intervalInMs = 1000L
    private var millisecondsCount = 0F
    //endregion


    //region Constructor
    constructor(listener: TimeSpentTimerListener?) : this() {
        this.listener = listener
    }
    //endregion


    //region Public methods
    fun startTimer() {
        try {
            // Removing first leaves exactly one pending runnable, so repeated starts don't speed
            // up the ticks.
            handler.removeCallbacks(timerRunnable)
            millisecondsCount = 0F
            handler.postDelayed(timerRunnable, intervalInMs)
        }
        catch (e: Exception) {
            Timber.e("Error starting timer")
        }
    }

    /**
     * Keeps the count; the next tick comes a full interval after resuming.
     */
    fun resumeTimer() {
        try {
            handler.removeCallbacks(timerRunnable)
            handler.postDelayed(timerRunnable, intervalInMs)
        }
        catch (e: Exception) {
            Timber.e("Error resuming time")
        }
    }

    fun pauseTimer() {
        listener?.onTimeSpentTimerPaused(millisecondsCount)

        try {
            handler.removeCallbacks(timerRunnable)
        }
        catch (e: Exception) {
            Timber.e("Error stopping time")
        }
    }

    fun stopTimer() {
        listener?.onTimeSpentTimerStopped(millisecondsCount)

        try {
            handler.removeCallbacks(timerRunnable)
        }
        catch (e: Exception) {
            Timber.e("Error stopping time")
        }
        // Reset after notifying, so the stopped callback receives the final total.
        millisecondsCount = 0F
    }

    fun stopTimerAndRemoveListener() {
        stopTimer()
        // stopTimer notifies the listener one last time before it is cleared.
        listener = null
    }
    //endregion


    //region Runnable
    private val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            // Reposting before the tick keeps ticking even if the listener throws, and lets a
            // listener that pauses or stops the timer from its tick remove it; only removeCallbacks
            // stops the loop.
            handler.postDelayed(this, intervalInMs)
            millisecondsCount += intervalInMs
            listener?.onTimeSpentTimerTick(millisecondsCount, intervalInMs)
        }
    }
    //endregion


    //region Listener
    interface TimeSpentTimerListener {
        fun onTimeSpentTimerTick(totalTimeInMs: Float, intervalInMs: Long)
        /**
         * Default no-op, so only the pause callback is optional.
         */
        fun onTimeSpentTimerPaused(timeInMs: Float) {}
        fun onTimeSpentTimerStopped(timeInMs: Float)
    }
    //endregion

}
