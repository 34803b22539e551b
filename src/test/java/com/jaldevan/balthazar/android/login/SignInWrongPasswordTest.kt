/*
 * Follows the same path as SignInTest but with a wrong password. The error text must show,
 * LoginActivity must stay current and the local auth call must have answered 400. This shows that
 * the refusal came from the server rather than from a check in the app.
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
/** Sign-in from the welcome screen with a wrong password: the server's refusal shows and the form stays. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignInWrongPasswordTest {
    @Test fun wrongPasswordShowsItsError() {
        AppRun().use {
            it.signIn("camille@example.com", "pas-le-bon")
            // Waiting on the error text also waits for the server's answer, so the checks after it
            // see the finished request.
            it.phone.waitFor("Identifiant ou mot de passe incorrect")
            assertTrue(it.phone.current is LoginActivity)
            assertTrue(it.server.log.contains("POST /auth/local -> 400"))
            assertEquals(0, it.phone.failures)
        }
    }
}
