package com.jaldevan.balthazar.android.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The avatar opens the account screen; its support entry opens the FAQ web view (the app config's faqUrl), whose menu writes to the support e-mail. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AboutSupportTest {
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    @Test fun supportOpensFaqAndMail() = AppRun(signedIn = "camille@example.com").use { run ->
        // the avatar sits in the gaming toolbar
        synchronized(run.server.store) { Profile.set(Members.byEmail(run.server.store, "camille@example.com")!!, "featureFlags", mapOf("gaming" to true)) }
        run.start()
        val phone = run.phone
        phone.waitFor("0 école pour toi")
        phone.tap("@id/icon_user")
        phone.waitFor("camille@example.com")
        phone.tap("Contacter le support")
        phone.waitFor("http://127.0.0.1/faq")  // the FAQ page's title: its URL
        val views = all(phone.current.window.decorView)
        assertEquals("http://127.0.0.1/faq", shadowOf(views.filterIsInstance<WebView>().single()).lastLoadedUrl)

        // Robolectric draws no overflow popup: the toolbar's support item is handed to the activity as the platform does on a tap
        val item = views.filterIsInstance<Toolbar>().firstNotNullOf { t -> (0 until t.menu.size()).map { t.menu.getItem(it) }.firstOrNull { it.title == "Contacter le support" } }
        phone.current.onOptionsItemSelected(item)
        phone.idle()
        val mail = phone.leftApp.last()
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf("support@localhost"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())  // the app config's emailSupport
        assertEquals(0, phone.failures)
    }
}
