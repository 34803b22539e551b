/*
 * Creates an account through the server's sign-up form with signUpAsLea's default password. It
 * then checks two things: the flow moves on to the profiling's first question inside
 * LoginActivity, and the server stored the member with the typed first name and a hash that
 * matches the password.
 */
package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Passwords
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Sign-up from the welcome screen through the server's form (text, e-mail, password, date, check fields), then profiling. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignUpTest {
    @Test fun signUpStoresTheMemberThenProfiling() = AppRun().use { run ->
        val phone = run.phone
        run.start()
        phone.tap("Créer mon compte")
        phone.signUpAsLea()
        phone.waitFor("Tu es")
        assertTrue(phone.current is LoginActivity)
        val member = Members.byEmail(run.server.store, "lea@example.com")!!
        assertEquals("Léa", member["firstname"])
        // The server keeps only a hash, so the password is checked through Passwords.verify rather
        // than compared directly. The string must match signUpAsLea's default.
        assertTrue(Passwords.verify("lea12345", member["passwordHash"] as String))
        assertEquals(0, phone.failures)
    }
}
