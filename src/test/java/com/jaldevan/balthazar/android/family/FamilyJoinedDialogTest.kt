package com.jaldevan.balthazar.android.family

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.login.signUpAsLea
import com.jaldevan.balthazar.server.Families
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A new member opens the family invitation link of LOCALFAM1 and signs up (the link's code goes with the form); once
 * she is a student with the voucher's product, the display name and avatar dialog (flags displayName and avatar) is
 * followed by the one that tells her she joined the family (NavigableDestination.FamilyJoinedDialog).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FamilyJoinedDialogTest {
    @Test fun memberSignedUpFromTheLinkIsToldSheJoined() = AppRun().use { run ->
        val store = run.server.store
        val phone = run.phone
        run.start()
        phone.open("testsdefrancais://app/family-invitation/LOCALFAM1")
        phone.signUpAsLea()
        phone.waitFor("Tu es…")
        synchronized(store) {
            val lea = Members.byEmail(store, "lea@example.com")!!
            assertTrue(lea["id"] in Families.all(store).single()["members"] as List<*>)
            Members.activateVoucher(store, lea, "LOCAL-PLUS-2024")
            lea["featureFlags"] = mapOf("displayName" to true, "avatar" to true)
        }
        phone.tap("Élève")
        phone.tap("4e")
        phone.tap("Progresser")
        phone.tap("Valider")
        phone.waitFor("Pseudo")
        phone.tap("Valider")
        phone.waitFor("Bienvenue dans la famille !")
        assertTrue(phone.texts().any { "Tu as rejoint la famille." in it })
        phone.tap("OK")
        assertTrue(phone.until { phone.texts().none { "Bienvenue dans la famille !" in it } })
        assertEquals(0, phone.failures)
    }
}
