package com.jaldevan.balthazar.android.dialogs

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.open
import com.jaldevan.balthazar.android.revisions.openRevisions
import com.jaldevan.balthazar.android.revisions.posted
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A sponsored discipline's terms popup (Français carries the school's customerPopup): shown on the discipline's
 * chapters while the member's customerPopupOptin lists the sponsor; the checked opt-in and the validation source are
 * posted as the discipline's sponsoredCategory progression, the server drops the sponsor from the list, the popup goes.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CustomerCGUTest {
    @Test fun acceptingTheSponsorsTermsPostsTheOptins() = AppRun(signedIn = CAMILLE).use { run ->
        synchronized(run.server.store) { Profile.set(Members.byEmail(run.server.store, CAMILLE)!!, "customerPopupOptin", listOf("sponsor-ecole-arts")) }
        run.openRevisions()
        run.open("Français")
        val phone = run.phone
        phone.waitFor("Recevoir les informations de l'école")
        phone.tap("Recevoir les informations de l'école")
        phone.tap("J'accepte les conditions")
        phone.waitFor("La conjugaison")
        phone.until { run.posted("progressions").any { it["type"] == "sponsoredCategory" } }
        phone.until { phone.texts().none { it.contains("J'accepte les conditions") } }  // the popin closes once the post and the profile it then asks for have answered
        assertTrue(phone.texts().toString(), phone.texts().none { it.contains("J'accepte les conditions") })
        val lead = run.posted("progressions").single { it["type"] == "sponsoredCategory" }
        assertEquals("discipline-francais", lead["contentId"])
        assertEquals(listOf("cgu-ecole-arts", "optin-ecole-arts"), ((lead["data"] as Map<*, *>)["engagements"] as List<*>).map { (it as Map<*, *>)["source"] })
        synchronized(run.server.store) { assertEquals(emptyList<Any>(), Profile.get(Members.byEmail(run.server.store, CAMILLE)!!, "customerPopupOptin")) }
        assertEquals(0, phone.failures)
    }
}
