package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.google.GoogleSignInService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The Google icon with a Google account of no member: the sign-up form asks no password (the Google id is in its hidden fields), then the profiling. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GoogleSignUpTest {
    @Test fun newGoogleAccountSignsUp() = AppRun().use { run ->
        run.enableSso("ssoAuthGoogle")
        GoogleSignInService.accounts += GoogleSignInService.Account("lea@example.com", "Léa", "Martin")
        run.tapSsoIcon()
        run.phone.waitFor("Prénom")
        run.phone.signUpAsLea(password = null)
        run.phone.waitFor("Tu es")
        assertEquals(GoogleSignInService.accounts[0].id, run.member("lea@example.com")["googleId"])
        assertEquals(0, run.phone.failures)
    }
}
