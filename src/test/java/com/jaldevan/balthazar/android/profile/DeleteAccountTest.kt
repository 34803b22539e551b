/*
 * Drives the signed-in app on a simulated phone against the run's local server, from the main
 * screen through the profile's deletion dialog, checking the server's member store and the screen
 * shown after the confirmation; use closes the run when the body ends.
 */
package com.jaldevan.balthazar.android.profile

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** With the deleteAccount flag on, My account deletes the account after the typed keyword: the server drops it and the welcome screen shows. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DeleteAccountTest {
    @Test fun deleteAccountRemovesTheMember() = AppRun(signedIn = "camille@example.com").use { run ->
        synchronized(run.server.store) { Profile.set(Members.byEmail(run.server.store, "camille@example.com")!!, "featureFlags", mapOf("deleteAccount" to true)) }
        val phone = run.phone
        run.start()
        phone.waitFor("0 école pour toi")
        phone.tap("@id/icon_user")
        phone.waitFor("camille@example.com")
        // The delete button sits below the fold of the profile screen, so the list is scrolled
        // down first.
        phone.scroll(up = false)
        phone.tap("Supprimer mon compte")
        phone.waitFor("Votre compte et vos données seront supprimés définitivement.")
        // The keyword goes into the dialog's text field before its button is tapped.
        phone.type("@id/form_field_text_edittext", "SUPPRIMER")
        phone.tap("Supprimer")
        phone.waitFor("Ton compte et tes données ont été supprimés.")
        // Once the success message shows, the server has dropped the record, so the lookup by
        // e-mail gives null.
        assertNull(Members.byEmail(run.server.store, "camille@example.com"))
        phone.tap("OK")
        // The class name is the failure message, naming the screen shown instead.
        assertTrue(phone.current.javaClass.name, phone.current is WelcomeActivity)
        assertEquals(0, phone.failures)
    }
}
