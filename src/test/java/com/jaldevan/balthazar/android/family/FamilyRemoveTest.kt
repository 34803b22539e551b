/*
 * Runs the app signed in as the parent, with the family flag set in the store before start. The
 * invitation link opens "Ma famille" for a parent who is already in the family. After the removal
 * is confirmed, the test polls two things on their own: the store's member list, then the screen.
 */
package com.jaldevan.balthazar.android.family

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.family.FamilyActivity
import com.jaldevan.balthazar.server.Families
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The parent (family feature on) follows the family's invitation link to "Ma famille" and removes Camille from it. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FamilyRemoveTest {
    @Test fun parentRemovesAMember() = AppRun(signedIn = "parent@example.com").use { run ->
        val store = run.server.store
        // The flag is written before run.start(), so the app starts with the family feature on.
        synchronized(store) { Profile.set(Members.byEmail(store, "parent@example.com")!!, "featureFlags", mapOf("family" to true)) }
        val phone = run.phone
        run.start()
        phone.waitFor("Claire")
        phone.open("testsdefrancais://app/family-invitation/LOCALFAM1")
        phone.waitFor("Code de la famille : LOCALFAM1")
        assertTrue(phone.current is FamilyActivity)
        phone.tap("Retirer")  // beside Camille, the only other member
        phone.tap("RETIRER")  // the confirmation
        // Polled, since the removal reaches the server some time after the tap. The whole list is
        // compared, so it must hold only "member-parent": Camille's id left behind or any extra id
        // fails it.
        assertTrue(phone.until { synchronized(store) { Families.all(store).single()["members"] } == listOf("member-parent") })
        // The screen is polled apart from the store; it may refresh after the server does.
        assertTrue(phone.until { phone.node("Camille") == null })
        assertEquals(0, phone.failures)
    }
}
