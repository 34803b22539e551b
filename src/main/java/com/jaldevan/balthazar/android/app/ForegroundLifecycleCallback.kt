package com.jaldevan.balthazar.android.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells its listeners when the app as a whole comes to the foreground or goes to the background.
 * One instance per process, registered on the application at the first get(). The move to the
 * background is only reported once no activity has resumed for a short delay, so switching from
 * one activity to another is not taken for leaving the app.
 */
class ForegroundLifecycleCallback private constructor() : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onBecameForeground()
        fun onBecameBackground()
    }

    companion object {
        private const val BACKGROUND_CHECK_DELAY_MS = 500L

        private var instance: ForegroundLifecycleCallback? = null

        @JvmStatic
        fun get(application: Application): ForegroundLifecycleCallback {
            return instance ?: ForegroundLifecycleCallback().also {
                instance = it
                application.registerActivityLifecycleCallbacks(it)
            }
        }
    }

    var isForeground = false
        private set
    private var isPaused = true
    private val handler = Handler(Looper.getMainLooper())
    private var backgroundCheck: Runnable? = null
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    override fun onActivityResumed(activity: Activity) {
        isPaused = false
        val wasBackground = !isForeground
        isForeground = true
        backgroundCheck?.let { handler.removeCallbacks(it) }
        if (wasBackground) {
            listeners.forEach { it.onBecameForeground() }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        isPaused = true
        backgroundCheck?.let { handler.removeCallbacks(it) }
        backgroundCheck = Runnable {
            if (isForeground && isPaused) {
                isForeground = false
                listeners.forEach { it.onBecameBackground() }
            }
        }.also { handler.postDelayed(it, BACKGROUND_CHECK_DELAY_MS) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
