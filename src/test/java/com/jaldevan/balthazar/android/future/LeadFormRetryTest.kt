/*
 * Runs the brochure request as far as the lead data confirmation, then makes one request to the
 * local server fail before the edit form loads. It then checks that "Réessayer" brings the form's
 * fields back.
 */
package com.jaldevan.balthazar.android.future

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.failOnce
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** A brochure request's lead data: its edit form fails to load once, and "Réessayer" loads it again with its fields shown. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LeadFormRetryTest {
    @Test fun leadFormShownAfterRetry() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        phone.tap("Mon avenir")
        phone.tap("École des Arts Graphiques")
        phone.tap("Recevoir la brochure")
        phone.tap("Bachelor design graphique")
        phone.tap("Valider")
        phone.tap("Valider")
        phone.waitFor("camille@example.com")
        // Armed only now, after the confirmation screen shows, so the next GET of confirmLeadData
        // fails: the one the edit tap starts. Earlier loads are not affected.
        run.server.failOnce("GET", "confirmLeadData")
        phone.tap("@id/btn_edit")
        // The retry sends the request again; with the single failure used up, it succeeds and
        // "Code postal" appears.
        phone.tap("Réessayer")
        phone.waitFor("Code postal")
        assertEquals(0, phone.failures)
    }
}
