package com.jaldevan.balthazar.android.core

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.timebomb.TimebombActivity
import com.jaldevan.balthazar.server.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The app configuration an earlier start saved (here with a timebomb past its end) is read back at the start, before
 * the fetch ends: the timebomb notice shows. The fetched configuration (none) replaces it in its file, and the next
 * start goes on to the welcome screen.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppConfigurationTest {
    @Test fun savedConfigurationIsReadBackAtTheNextStart() = AppRun().use { run ->
        val phone = run.phone
        val file = FileContentStorage.getContentCacheFile(phone.app, FileContentStorageModel.APP_CONFIGURATION)
        @Suppress("UNCHECKED_CAST")
        val saved = Json.copy(run.server.store["appconfigurations"]) as MutableMap<String, Any?>
        saved["timeBomb"] = mapOf("android" to mapOf("title" to "Version retirée", "enddate" to "2021-01-01T00:00:00.000Z"))
        file.writeText(Json.write(listOf(saved)))

        val fetch = run.server.holdFirst("GET", "appconfigurations")  // the fetch ends after the start's check
        run.start()
        phone.waitFor("Version retirée")
        assertTrue(phone.current is TimebombActivity)
        fetch.countDown()
        phone.until { !file.readText().contains("Version retirée") }  // the fetched configuration saved over it
        assertTrue(run.server.log.any { it.startsWith("GET /appconfigurations -> 200") })
        assertFalse(file.readText().contains("Version retirée"))
        assertTrue(file.readText().contains("support@localhost"))

        phone.back()  // leaves the app
        run.start()
        phone.waitFor("J'ai déjà un compte")
        assertTrue(phone.current is WelcomeActivity)
        assertEquals(0, phone.failures)
    }
}
