package com.jaldevan.balthazar.android.profile

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Signed in, the account's profile screen edits the profiling: its warning, the steps again, the recap, the new answers on the server. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditProfilingTest {
    @Test fun editedAnswersReachTheServer() = AppRun(signedIn = "camille@example.com").use { run ->
        val member = synchronized(run.server.store) { Members.byEmail(run.server.store, "camille@example.com")!! }
        val answers = { synchronized(run.server.store) { listOf("accessType", "levelOfEducation", "objective").map { Profile.get(member, it) } } }
        assertEquals(listOf("student", "3e", "progress"), answers())
        // the avatar sits in the gaming toolbar
        synchronized(run.server.store) { Profile.set(member, "featureFlags", mapOf("gaming" to true)) }
        run.start()
        val phone = run.phone
        phone.waitFor("0 école pour toi")
        phone.tap("@id/icon_user")
        phone.tap("Camille M.")  // the user card opens the profile screen
        phone.tap("Modifier")
        phone.waitFor("Modifier ces informations changera tes recommandations.")
        phone.tap("MODIFIER")
        phone.waitFor("Tu es…")
        phone.tap("Élève")
        phone.tap("4e")
        phone.tap("Préparer le brevet")
        phone.waitFor("Récapitulatif de ton profil")
        assertTrue(phone.texts().containsAll(listOf("\"4e\" @id/user_profile_field_value_textview",
            "\"Préparer le brevet\" @id/user_profile_field_value_textview")))
        phone.tap("Valider")
        assertTrue(phone.current is MainActivity)
        assertEquals(listOf("student", "4e", "exam"), answers())
        assertEquals(0, phone.failures)
    }
}
