/*
 * Signs in the seeded member who has no finished profiling and checks the branch the app takes.
 * The server's 409 on the profile request leads to the profiling's first question instead of the
 * main screen.
 */
package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
/** Sign-in of a member whose profiling is not done (/profile answers 409): the profiling steps come next. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignInProfilingTest {
    @Test fun memberWithoutProfilingGetsTheProfilingSteps() {
        AppRun().use {
            it.signIn("nouveau@example.com", "nouveau123")
            it.phone.waitFor("Tu es")
            assertTrue(it.server.log.contains("GET /profile -> 409"))
            // The profiling steps are hosted in LoginActivity, so reaching them leaves the user in
            // the sign-in flow's activity.
            assertTrue(it.phone.current is LoginActivity)
            assertEquals(0, it.phone.failures)
        }
    }
}
