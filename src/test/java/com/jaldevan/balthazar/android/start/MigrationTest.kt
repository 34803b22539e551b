/*
 * Fakes what an older install would leave behind: an app-open count, "6.14.0" as the last checked
 * version, and a content database file. It records the simple name of each activity as it is
 * created, then starts the app and waits for the first sync. It then checks four things: the
 * second activity created was AppUpdateActivity, the main screen is current, the old database file
 * is gone, and the stored version is now "7.0.5". The lifecycle callback is registered before the
 * start so the splash and update screens are caught in order.
 */
package com.jaldevan.balthazar.android.start

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.awaitSync
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.AppUpdateActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/**
 * The first start after an update from 6.14: the splash screen opens AppUpdateActivity, which migrates the data (the
 * pre-7 content database is deleted, the version recorded) and goes on to the main screen.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MigrationTest {
    @Test fun updateFromAnOlderVersionMigratesAtStart() = AppRun(signedIn = "camille@example.com").use { run ->
        val app = run.phone.app
        // what the 6.14 install left: its opens, the version it last checked, its content database
        SharedPreferencesUtils.getInstance(app).increaseAppOpened()
        val updatePrefs = app.getSharedPreferences("APP_UPDATE_PREFS", Context.MODE_PRIVATE)
        // commit writes at once, so the old version is stored before the app starts and reads it.
        updatePrefs.edit().putString("PREF_LAST_APP_VERSION_CHECKED", "6.14.0").commit()
        // The parent folders are made first because writeText cannot create them; only the file's
        // existence is checked afterwards.
        val oldDb = File(app.filesDir, "objectbox/contentDatabase/data.mdb").apply { parentFile!!.mkdirs(); writeText("6.14") }
        // Names in creation order: index 0 is the splash screen, so index 1 is the screen it
        // opens.
        val opened = mutableListOf<String>()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) { opened += a.javaClass.simpleName }
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })

        run.start()
        run.awaitSync()
        // getOrNull gives null instead of throwing when fewer than two activities were created, so
        // the assertion reports a mismatch.
        assertEquals(AppUpdateActivity::class.java.simpleName, opened.getOrNull(1))
        // The message lists every activity created, to show the path on failure.
        assertTrue(opened.toString(), run.phone.current is MainActivity)
        assertFalse(oldDb.exists())
        assertEquals("7.0.5", updatePrefs.getString("PREF_LAST_APP_VERSION_CHECKED", null))
        assertEquals(0, run.phone.failures)
    }
}
