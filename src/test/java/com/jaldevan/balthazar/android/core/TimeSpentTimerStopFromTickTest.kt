package com.jaldevan.balthazar.android.core

import android.os.Looper
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.counter.TimeSpentTimer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

/**
 * A listener that stops the timer from its tick (a time limit reached) or pauses it there gets no tick after that.
 * No screen of the app does either from a tick today (the exam's end of time goes through a dialog), so the timer is
 * driven by itself on the main looper.
 */
@RunWith(AppTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TimeSpentTimerStopFromTickTest {
    @Test fun stopOrPauseFromTickEndsTheTicks() {
        val looper = shadowOf(Looper.getMainLooper())
        val ticks = mutableListOf<Float>()
        val stops = mutableListOf<Float>()
        var limitInMs = 3000f
        var pauseAtLimit = false
        lateinit var timer: TimeSpentTimer
        timer = TimeSpentTimer(object : TimeSpentTimer.TimeSpentTimerListener {
            override fun onTimeSpentTimerTick(totalTimeInMs: Float, intervalInMs: Long) {
                ticks += totalTimeInMs
                if (totalTimeInMs >= limitInMs) { if (pauseAtLimit) timer.pauseTimer() else timer.stopTimer() }
            }
            override fun onTimeSpentTimerStopped(timeInMs: Float) { stops += timeInMs }
        })

        timer.startTimer()
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(listOf(1000f, 2000f, 3000f), ticks)  // stopped at its third tick
        assertEquals(listOf(3000f), stops)

        ticks.clear()
        limitInMs = 2000f
        pauseAtLimit = true
        timer.startTimer()
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(listOf(1000f, 2000f), ticks)  // paused at its second tick
        timer.resumeTimer()  // and resumed: it counts on from there
        looper.idleFor(Duration.ofMillis(1500))
        assertEquals(listOf(1000f, 2000f, 3000f), ticks)
        timer.stopTimerAndRemoveListener()
    }
}
