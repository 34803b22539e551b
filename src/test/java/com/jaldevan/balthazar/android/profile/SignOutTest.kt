/*
 * Opens the account screen directly with an intent, signs out through its confirmation dialog, and
 * checks both ends. On the phone, the welcome screen shows; on the server, the member's record has
 * no token left.
 */
package com.jaldevan.balthazar.android.profile

import android.content.Intent
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountActivity
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Signed in, the account screen signs out: back on the welcome screen, and the server's session is ended. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignOutTest {
    @Test fun signOutEndsTheSession() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        // There is no run.start(): AppRun has already signed Camille in, and the account screen is
        // launched directly by its class.
        phone.launch(Intent(phone.app, MyAccountActivity::class.java))
        phone.waitFor("camille@example.com")
        phone.tap("Se déconnecter")
        phone.waitFor("Veux-tu vraiment te déconnecter ?")
        phone.tap("OK")
        // until's result is not checked, so the assertTrue that follows repeats the same check on
        // the current screen.
        phone.until { phone.current is WelcomeActivity }
        assertTrue(phone.current is WelcomeActivity)
        // The member must still be found, or !! throws. Only the "token" entry has to be gone, not
        // the whole record.
        assertNull(Members.byEmail(run.server.store, "camille@example.com")!!["token"])
        assertEquals(0, phone.failures)
    }
}
