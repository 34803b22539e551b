package com.jaldevan.balthazar.android.future

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** An event's lead data edited: the phone field's country indicator opens the countries list, and the one tapped sets its code. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LeadPhoneCountryTest {
    @Test fun countryPickedFromList() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        phone.waitFor("0 école pour toi")
        phone.tap("Mon avenir")
        phone.tap("Événements")
        phone.waitFor("Portes ouvertes")
        phone.tap("Portes ouvertes")
        phone.waitFor("Ajouter à l'agenda")
        phone.tap("Ajouter à l'agenda")
        phone.tap("Valider")                       // consent to be contacted by the school
        phone.tap("Modifier mes informations")     // the lead data's edit form
        phone.tap("@id/form_field_phone_country_indicator_edittext")
        phone.waitFor("Albania (355)")
        phone.tap("Albania (355)")
        assertTrue(phone.texts().toString(), phone.texts().contains("\"(+355)\" @id/form_field_phone_country_indicator_edittext"))
        assertEquals(0, phone.failures)
    }
}
