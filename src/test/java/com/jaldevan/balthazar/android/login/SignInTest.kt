/*
 * Checks the plain password sign-in. signIn types the seeded member's right credentials, the test
 * waits for the main activity and then confirms that the local auth call was answered with 200. A
 * failure therefore shows whether the screen or the request went wrong.
 */
package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
/** Sign-in from the welcome screen with the right password of a member whose profiling is done. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignInTest {
    @Test fun rightPasswordReachesTheMainScreen() {
        AppRun().use {
            it.signIn("camille@example.com", "camille123")
            // The screen change comes after the server round trip, so the test polls before it
            // asserts.
            it.phone.until { it.phone.current is MainActivity }
            // The message names the activity class actually current, which shows where the flow
            // stopped when the check fails.
            assertTrue(it.phone.current.javaClass.name, it.phone.current is MainActivity)
            assertTrue(it.server.log.contains("POST /auth/local -> 200"))
            assertEquals(0, it.phone.failures)
        }
    }
}
