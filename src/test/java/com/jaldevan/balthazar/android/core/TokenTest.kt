package com.jaldevan.balthazar.android.core

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The member's requests carry its token (the server answers them); once the server ended the session (token and
 * refresh token no longer valid), the next start's requests get a 401: the app says the session expired and signs out
 * to the welcome screen.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TokenTest {
    @Test fun unauthorizedSignsOut() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        run.awaitSync()
        assertTrue(run.server.log.any { it.startsWith("GET /profile -> 200") })
        assertTrue(run.server.log.none { it.endsWith("-> 401") })

        synchronized(run.server.store) { Members.byEmail(run.server.store, CAMILLE)!!.apply { this["token"] = "ended"; this["refreshToken"] = null } }
        phone.close()  // leaves the app
        phone.idle(3_000)
        run.start()
        phone.waitFor("Ta session a expiré")
        assertTrue(run.server.log.any { it.endsWith("-> 401") })
        phone.tap("OK")
        phone.waitFor("J'ai déjà un compte")
        assertTrue(phone.current is WelcomeActivity)
        assertEquals(0, phone.failures)
    }
}
