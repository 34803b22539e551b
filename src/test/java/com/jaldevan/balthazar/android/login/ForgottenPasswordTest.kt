/*
 * Drives the forgotten-password path from a signed-out start through the sign-in screen. It then
 * reads the local server's outbox instead of the screen alone, which proves that the request
 * reached the server and that a mail went to the typed address.
 */
package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Forgotten password from the sign-in screen: the request is sent (the server mails a reset link) and confirmed. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ForgottenPasswordTest {
    @Test fun requestIsSentAndConfirmed() = AppRun().use { run ->
        val phone = run.phone
        run.start()
        phone.tap("J'ai déjà un compte")
        phone.tap("name@mail.example")
        // The null target types into whichever input the preceding tap on the e-mail placeholder
        // focused.
        phone.type(null, "camille@example.com")
        phone.tap("Mot de passe oublié")
        phone.tap("Valider")
        phone.waitFor("Un e-mail t'a été envoyé.")
        // single() fails on an empty outbox or on more than one mail, so exactly one request must
        // have been sent.
        val mail = run.server.store.list("outbox").single()
        assertEquals("camille@example.com", mail["to"])
        assertTrue((mail["body"] as String).contains("/reset-password?token="))
        assertEquals(0, phone.failures)
    }
}
