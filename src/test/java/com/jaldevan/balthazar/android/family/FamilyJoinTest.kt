/*
 * Runs the app against the local server and edits its store before and after the screens do their
 * work. Every read or write of the store happens under its lock. Before the app starts, Camille
 * gets the family feature flag and her id is taken out of the one family. The phone then joins
 * with the code, and the store is read again to check that the join put her id back.
 */
package com.jaldevan.balthazar.android.family

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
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

/**
 * "Ma famille" (FamilyActivity, family feature on): Camille, out of the seed family LOCALFAM1, opens it from My
 * account, joins the family with its code and sees its members.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FamilyJoinTest {
    @Test fun memberJoinsWithTheFamilysCode() = AppRun(signedIn = "camille@example.com").use { run ->
        val store = run.server.store
        val camille = synchronized(store) { Members.byEmail(store, "camille@example.com")!! }
        // Each call reads the member id list of the single family again, under the lock. single()
        // throws if the store holds no family or more than one. The list is cast to MutableList,
        // so a remove on it changes the store itself.
        fun members() = synchronized(store) { Families.all(store).single()["members"] as MutableList<*> }
        // The flag and the removal are done before run.start(). Without the removal, the assertion
        // below would pass even if joining did nothing.
        synchronized(store) { Profile.set(camille, "featureFlags", mapOf("family" to true)); members().remove(camille["id"]) }
        val phone = run.phone
        run.start()
        phone.tap("@id/icon_user")
        phone.tap("Ma famille")
        phone.waitFor("Créer ma famille")
        phone.type("@id/family_code", "LOCALFAM1")
        phone.tap("Rejoindre")
        phone.waitFor("Code de la famille : LOCALFAM1")
        // The store is checked only after the screen shows the family code, so the join request
        // has been answered by then.
        assertTrue(camille["id"] in members())
        assertTrue(phone.node("Claire") != null && phone.node("Camille") != null)
        assertEquals(0, phone.failures)
    }
}
