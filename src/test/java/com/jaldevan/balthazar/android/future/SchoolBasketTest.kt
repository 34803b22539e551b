package com.jaldevan.balthazar.android.future

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.posted
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.jaldevan.balthazar.android.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Signed in with the school basket feature flag on: leaving the app and coming back refreshes the profile and the
 * home pops the school basket; liking its first school opens that school's campus chooser; once the second school is
 * liked too, the consent and the lead data confirmed, the basket shows the selection and the server holds the first
 * school's school basket lead.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SchoolBasketTest {
    @Test fun basketPopsUpOnReturnAndLikedSchoolIsSent() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        synchronized(run.server.store) {
            Profile.set(Members.byEmail(run.server.store, "camille@example.com")!!, "featureFlags", mapOf("schoolBasket" to true))
        }
        run.start()
        phone.waitFor("0 école pour toi")
        phone.home(); phone.reopen()
        phone.waitFor("Les écoles qui vous correspondent")
        tapHeart(phone)                        // the first school's card: École des Arts Graphiques, two campuses
        phone.waitFor("Choisissez un campus")
        assertTrue(phone.texts().toString(), phone.texts().containsAll(listOf("\"Lyon\"", "\"Bachelor design graphique\"", "\"Nantes\"")))
        phone.tap("Bachelor design graphique")
        phone.tap("Valider")                   // the card leaves
        tapHeart(phone)                        // the second: Institut des Sciences, one campus, liked at once; half a second
                                               // later (every card judged) the lead data to confirm, the consent over it
        phone.waitFor("camille@example.com")
        phone.tap("Valider")                   // consent to be contacted by the school
        phone.tap("@id/btn_validate")          // the lead data confirmed: the liked schools are sent, then the selection
        phone.waitFor("École des Arts Graphiques")
        phone.until { run.server.posted("camille@example.com", "progressions").any { it["contentId"] == "sponsor-ecole-arts" } }  // the lead, posted in the background
        synchronized(run.server.store) {
            val m = Members.byEmail(run.server.store, "camille@example.com")!!
            assertEquals(true, Profile.get(m, "schoolContactAcceptance"))
            val lead = (m["progressions"] as List<*>).filterIsInstance<Map<*, *>>().single { it["contentId"] == "sponsor-ecole-arts" }
            assertEquals("sponsorinfo_schoolbasket", lead["type"])
            assertTrue(lead.toString(), listOf("campus-lyon", "formation-bachelor-design", "source=schoolBasket", "media-image-accords").all { lead.toString().contains(it) })
        }
        assertEquals(0, phone.failures)
    }

    /**
     * The top card's heart (like) button: it carries no text or label, so it is found as the right-most clickable in the
     * bottom half; each card draws its own, the top card's last (over the others).
     */
    private fun tapHeart(phone: Phone) {
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        val root = phone.current.window.decorView
        val nodes = views(root).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
        nodes.filter { it.config.contains(SemanticsActions.OnClick) && it.boundsInWindow.top > root.height / 2 }
            .sortedBy { it.boundsInWindow.right }.last().config[SemanticsActions.OnClick].action!!.invoke()
        phone.idle()
    }
}
