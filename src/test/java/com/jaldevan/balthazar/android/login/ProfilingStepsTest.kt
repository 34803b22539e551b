/*
 * Signs in as a member whose profiling is not done and walks the questionnaire with one step back.
 * Going up from the class question must return to the first question, and the answers chosen on
 * the second pass must be the ones on the recap and on the server. After Valider, the main screen
 * must open and the member must carry a submission time.
 */
package com.jaldevan.balthazar.android.login

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The profiling questionnaire after sign-in: a step, back (the toolbar's up arrow), the steps again, the recap, then the main screen. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProfilingStepsTest {
    @Test fun stepsBackAndRecap() = AppRun().use { run ->
        val phone = run.phone
        run.signIn("nouveau@example.com", "nouveau123")
        phone.waitFor("Tu es…")
        phone.tap("Élève")
        phone.waitFor("Ta classe")
        // The toolbar's up arrow has no text, so it is tapped by its content description.
        phone.tap("Navigate up")
        phone.waitFor("Tu es…")
        phone.tap("Élève")
        phone.tap("4e")
        phone.tap("Progresser")
        phone.waitFor("Récapitulatif de ton profil")
        // Each entry pairs a quoted text with the id of the view showing it. This pins every
        // answer to a recap value field rather than to an option list.
        assertTrue(phone.texts().containsAll(listOf("\"Élève\" @id/user_profile_field_value_textview",
            "\"4e\" @id/user_profile_field_value_textview", "\"Progresser\" @id/user_profile_field_value_textview")))
        phone.tap("Valider")
        // The switch to the main screen follows the server's answer, so the test polls before it
        // asserts.
        phone.until { phone.current is MainActivity }
        assertTrue(phone.current is MainActivity)
        val member = Members.byEmail(run.server.store, "nouveau@example.com")!!
        // The tapped labels are stored as codes: Élève as student, 4e as 4e and Progresser as
        // progress, in the order of the three profile keys.
        assertEquals(listOf("student", "4e", "progress"), listOf("accessType", "levelOfEducation", "objective").map { Profile.get(member, it) })
        assertNotNull(member["profilingSubmittedAt"])
        assertEquals(0, phone.failures)
    }
}
