/*
 * Starts the app signed out and reads the member's token from the test server's store. It then
 * opens that token as a deep link, and checks that the main screen becomes the current activity
 * and that the phone counted no failures.
 */
package com.jaldevan.balthazar.android.main

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Signed out, an auth-token link (as a sign-in web page hands back) signs the member in and opens the main screen. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DeeplinkAuthTokenTest {
    @Test fun authTokenLinkSignsIn() = AppRun().use { run ->
        run.start()
        val phone = run.phone
        // The token is read under the store's lock and taken from the server's own record of the
        // member. This way the link carries whatever token the server holds for them, not a fixed
        // value.
        val token = synchronized(run.server.store) { Members.byEmail(run.server.store, "camille@example.com")!!["token"] }
        phone.open("testsdefrancais://app/auth-token/$token")
        phone.waitFor("Objectif de la semaine")
        assertEquals(MainActivity::class.java, phone.current.javaClass)
        assertEquals(0, phone.failures)
    }
}
