/*
 * Signs a member in through the Google provider icon. The provider's feature flag is turned on in
 * the local server's app configuration, a Google account is registered and the icon is tapped. The
 * test then checks three things: the main screen opens, the server's SSO call answers 200 and the
 * member now holds a Google id.
 */
package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.google.GoogleSignInService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The sign-in sheet's Google icon: Credential Manager hands the phone's Google account's ID token, the server checks it and signs the member in. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GoogleSignInTest {
    @Test fun googleAccountSignsIn() = AppRun().use { run ->
        run.enableSso("ssoAuthGoogle")
        // The account's e-mail belongs to a member who already exists, which leads to sign-in
        // rather than the sign-up form that an unknown e-mail reaches.
        GoogleSignInService.accounts += GoogleSignInService.Account("camille@example.com", "Camille", "Martin")
        run.tapSsoIcon()
        run.phone.waitFor("0 école pour toi")
        assertTrue(run.phone.current is MainActivity)
        assertTrue(run.server.log.contains("POST /sso/google -> 200"))
        assertNotNull(run.member("camille@example.com")["googleId"])
        assertEquals(0, run.phone.failures)
    }
}
