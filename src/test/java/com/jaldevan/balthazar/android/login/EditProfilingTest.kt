package com.jaldevan.balthazar.android.login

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

/** Signed in with a complete profiling, the profile screen edits it (its warning in the formal wording BalthazarContextWrapper gives): the steps again with the answers, a new class, the recap, the server's answers, the main screen once synchronized, the new answers in words on the profile screen. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditProfilingTest {
    @Test fun editedAnswerReachesTheServer() = AppRun(signedIn = "camille@example.com").use { run ->
        val member = synchronized(run.server.store) { Members.byEmail(run.server.store, "camille@example.com")!! }
        val answers = { synchronized(run.server.store) { listOf("accessType", "levelOfEducation", "objective").map { Profile.get(member, it) } } }
        val phone = run.phone
        run.start()
        phone.waitFor("0 école pour toi")
        phone.tap("@id/icon_user")
        phone.tap("Camille M.")            // the user card opens the profile screen
        phone.tap("Modifier")              // its profiling section
        phone.waitFor("Modifier ces informations changera vos recommandations.")  // this flavor's formal wording (formal_ strings)
        phone.tap("MODIFIER")  // the warning's confirmation
        phone.waitFor("Tu es…")
        phone.tap("Élève")
        phone.tap("4e")
        phone.tap("Progresser")
        phone.waitFor("\"4e\" @id/user_profile_field_value_textview")
        assertEquals(listOf("student", "4e", "progress"), answers())
        phone.tap("Valider")
        phone.until { phone.current is MainActivity }
        assertTrue(phone.current is MainActivity)  // where the finished profiling returns
        assertTrue(synchronized(run.server.store) { member["profilingSubmittedAt"] } != null)
        assertTrue(phone.until { phone.texts().none { it.contains("Synchronisation") } })  // the sync dialog closes
        phone.tap("@id/icon_user")
        phone.tap("Camille M.")
        phone.scroll(false)
        phone.waitFor("Élève")  // the answers in words: the options' names
        assertEquals(0, phone.failures)
    }
}
