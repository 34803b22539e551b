package com.jaldevan.balthazar.android.core

import android.webkit.WebView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A member whose profile says testMember: from the next start, the main screen's toolbar opens the debug screen. It
 * shows a stored file and the server the app talks to; its quiz modes are switched on, and its forced synchronization
 * runs the sync again.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DebugScreenTest {
    @Test fun testMemberOpensTheDebugScreen() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.openDebugScreen()
        assertTrue(phone.current is DebugOptionsActivity)
        phone.tap("/appconfiguration")  // a stored file, shown as it is in a web view
        phone.waitFor("/appconfiguration.json")
        // the file is read on another thread, then loaded into the page
        assertTrue(phone.until { shadowOf(phone.current.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL?.data.orEmpty().contains("support@localhost") })
        phone.back()

        for (option in listOf("Mode triche", "Quiz en lecture seule")) {
            while (phone.texts().none { it.startsWith("\"$option\"") }) phone.scroll(false)
            phone.tap(option)
        }
        while (phone.texts().none { it.contains("CUSTOM : ") }) phone.scroll(false)
        assertTrue(phone.texts().toString(), phone.texts().any { it.contains("CUSTOM : ${run.server.baseUrl}") })  // the server in use
        val debug = DebugModeManager.getInstance(phone.app)
        assertTrue(debug.isCheatModeEnabled && debug.isQuizReadOnlyModeEnabled())

        while (phone.texts().none { it.startsWith("\"Synchroniser\"") }) phone.scroll(true)
        phone.tap("Synchroniser")
        phone.tap("Modifier")
        run.awaitSync(2)
        assertTrue(phone.current is MainActivity)
        assertEquals(0, phone.failures)
    }
}
