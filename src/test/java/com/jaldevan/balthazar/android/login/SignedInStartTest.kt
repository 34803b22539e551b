/*
 * Starts the app with a member already signed in through AppRun's signedIn argument, with no
 * sign-in steps. Right after start, it checks that the main activity is current and that the
 * welcome screen's sign-in choice is absent.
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

/** A member signed in on an earlier start starts again on the main screen, with no welcome screen. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignedInStartTest {
    @Test fun signedInMemberStartsOnTheMainScreen() {
        AppRun(signedIn = "camille@example.com").use {
            it.start()
            // There is no polling here, so the main activity must already be current when start
            // returns.
            assertTrue(it.phone.current.javaClass.name, it.phone.current is MainActivity)
            // The sign-in choice's label stands for the welcome screen, and its absence from the
            // current texts shows that screen is not up.
            assertTrue(it.phone.texts().none { t -> t.contains("J'ai déjà un compte") })
            assertEquals(0, it.phone.failures)
        }
    }
}
