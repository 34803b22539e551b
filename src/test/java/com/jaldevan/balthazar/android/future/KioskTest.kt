package com.jaldevan.balthazar.android.future

import android.webkit.WebView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.main.partnership.propress.PropressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.net.URL

/** Mon avenir → Le kiosque presse: the box's deep link opens the press kiosk on the app configuration's kiosk page. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class KioskTest {
    @Test fun kioskBoxOpensKioskPage() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        phone.waitFor("0 école pour toi")
        phone.tap("Mon avenir")
        phone.waitFor("Salons et portes ouvertes")
        phone.scroll(up = false)
        phone.waitFor("Le kiosque presse")
        phone.tap("Le kiosque presse")
        assertTrue(phone.current is PropressActivity)
        // Robolectric's web view loads nothing: the URL it was given is checked, and the page is read from the server.
        val url = shadowOf(phone.current.findViewById<WebView>(R.id.content_web_view)).lastLoadedUrl
        assertEquals("${run.server.baseUrl}kiosque", url)
        assertTrue(URL(url).readText().contains("La presse du jour"))
        assertEquals(0, phone.failures)
    }
}
