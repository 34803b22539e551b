package com.jaldevan.balthazar.android.future

import android.widget.EditText
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.posted
import com.jaldevan.balthazar.android.revisions.viewsOf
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
 * Mon avenir → a school → "Recevoir la brochure": a campus's formation, consent to school contact, the lead data
 * edited (with a required field emptied, the form's Valider is disabled and nothing is stored; once filled, the
 * confirmation shows the form's fields with their labels) and confirmed; the lead is posted as a progression and the
 * school shows in "Mes demandes".
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ContactSchoolTest {
    @Test fun brochureRequestStoredAndListed() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        phone.waitFor("0 école pour toi")
        phone.tap("Mon avenir")
        phone.tap("École des Arts Graphiques")
        phone.tap("Recevoir la brochure")
        phone.waitFor("Choisissez un campus")
        phone.tap("Bachelor design graphique")
        phone.tap("Valider")               // the campus sheet
        phone.tap("Valider")               // consent to be contacted by the school
        phone.waitFor("camille@example.com")  // the lead data to confirm
        phone.tap("@id/btn_edit")
        phone.waitFor("Code postal")
        val firstname = phone.viewsOf<EditText>().first { it.text.toString() == "Camille" }
        phone.type("Camille", "")  // Prénom emptied
        assertEquals("not enabled: Valider", runCatching { phone.tap("Valider") }.exceptionOrNull()?.message)
        synchronized(run.server.store) {
            val m = Members.byEmail(run.server.store, "camille@example.com")!!
            assertEquals("Camille", m["firstname"])
            assertEquals(null, m["leads"])
        }
        firstname.setText("Camille")
        phone.tap("Valider")
        phone.waitFor("Code postal : ")
        assertTrue(phone.texts().toString(), phone.texts().any { it.contains("Téléphone : ") })
        phone.tap("@id/btn_validate")
        phone.waitFor("Merci !")
        phone.tap("OK")
        phone.back()
        phone.tap("Mes demandes")
        phone.waitFor("École des Arts Graphiques (Lyon)")
        assertTrue(phone.texts().any { it.contains("Brochure") })
        phone.until { run.server.posted("camille@example.com", "progressions").any { it["contentId"] == "sponsor-ecole-arts" } }  // the lead, posted in the background
        synchronized(run.server.store) {
            val m = Members.byEmail(run.server.store, "camille@example.com")!!
            assertEquals(true, Profile.get(m, "schoolContactAcceptance"))
            val lead = (m["progressions"] as List<*>).filterIsInstance<Map<*, *>>().single { it["contentId"] == "sponsor-ecole-arts" }
            assertTrue(lead.toString(), lead.toString().contains("campus-lyon") && lead.toString().contains("formation-bachelor-design"))
        }
        assertEquals(0, phone.failures)
    }
}
