package com.jaldevan.balthazar.android.login

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.login.welcome.BottomSheetSignUpChoice
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The sign-up choices sheet while a Google sign-in loads (its loader over the rows). This build's welcome screen is the
 * simple one, which never shows the sheet, so the sheet is set as the welcome screen's content here. A finger on
 * "Continuer avec un e-mail" under the loader starts no sign-up; once the loading is over, the same touch starts one.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SignUpChoiceLoadingTest {
    @Test fun rowsUnderTheLoaderTakeNoTouch() = AppRun().use { run ->
        val phone = run.phone
        run.start()
        check(phone.until { phone.current is WelcomeActivity }) { "no welcome screen" }
        var loading by mutableStateOf(true)
        var signUps = 0
        (phone.current as ComponentActivity).setContent {
            AppTheme {
                BottomSheetSignUpChoice(
                    loading = loading,
                    bottomPadding = 0,
                    featureFlags = mapOf("ssoAuthGoogle" to true),
                    onSignUpButtonClicked = { signUps++ },
                    onDismiss = {},
                    onShowWebView = {},
                    onGoogleConnect = {}
                )
            }
        }
        phone.idle()
        val email = phone.node("Continuer avec un e-mail") ?: error("no e-mail row: ${phone.texts()}")
        val at = email.boundsInWindow.center  // the activity's window is the screen's
        phone.tapAt(at.x, at.y)
        assertEquals("sign-ups started by a touch under the loader", 0, signUps)
        loading = false
        phone.idle()
        phone.tapAt(at.x, at.y)
        assertEquals("sign-ups started once the loading is over", 1, signUps)
        assertEquals(0, phone.failures)
    }
}
