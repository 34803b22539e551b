package com.jaldevan.balthazar.android.host

import com.batch.android.Batch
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

/**
 * A push with a deep link, opened: the push SDK (a stand-in that delivers nothing) would hand the push's deep link to
 * the interceptor the app set at its start (NomadBatchDeeplinkInterceptor) and start the Intent it returns; the test
 * does the same. "app/course-and-quiz" opens the Révisions screen.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PushDeeplinkTest {
    @Test fun pushDeeplinkOpensItsScreen() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        val interceptor = Batch.Actions.getDeeplinkInterceptor() ?: error("no deep link interceptor set at start")
        val intent = interceptor.getIntent(phone.current, "app/course-and-quiz") ?: error("no intent for the push")
        assertTrue(phone.texts().none { it.contains("Français") })  // the home tab, not Révisions
        phone.current.startActivity(intent)
        phone.idle()
        assertTrue(phone.current is MainActivity)
        phone.waitFor("Français")
        assertEquals(0, phone.failures)
    }
}
