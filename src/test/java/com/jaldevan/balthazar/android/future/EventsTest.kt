package com.jaldevan.balthazar.android.future

import android.content.Intent
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Mon avenir → Événements: an event's details, adding it to the calendar (handed to the calendar app) and its registration page. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EventsTest {
    @Test fun eventAddedToCalendarAndRegistrationOpens() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        phone.waitFor("0 école pour toi")
        phone.tap("Mon avenir")
        phone.tap("Événements")
        phone.waitFor("Portes ouvertes")
        phone.tap("Portes ouvertes")
        phone.waitFor("Ajouter à l'agenda")
        phone.tap("Ajouter à l'agenda")     // an event's registration is a lead of its school
        phone.tap("Valider")                // consent to be contacted by the school
        phone.tap("@id/btn_validate")       // the lead data confirmed
        phone.waitFor("Ajouter cet événement à votre agenda ?")
        phone.tap("AJOUTER")
        val calendar = phone.leftApp.last()
        assertEquals(Intent.ACTION_INSERT, calendar.action)
        assertEquals("Portes ouvertes", calendar.getStringExtra("title"))
        phone.tap("S'INSCRIRE")             // the lead is already sent: the registration page opens
        assertTrue(phone.current is WebviewDialogActivity)
        val extras = phone.current.intent.extras!!
        assertTrue(extras.keySet().any { extras.get(it) == "https://example.org/ecole-arts/jpo" })
        assertEquals(0, phone.failures)
    }
}
