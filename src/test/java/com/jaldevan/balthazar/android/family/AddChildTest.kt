package com.jaldevan.balthazar.android.family

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.login.fill
import com.jaldevan.balthazar.android.ui.main.family.placeholder.FamilyCreatePlaceholderByStepActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountActivity
import com.jaldevan.balthazar.server.Families
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Obj
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A parent adds a child step by step: his avatar opens My account, whose family row offers "Ajouter"; the server
 * keeps the child as a placeholder of his family; an unpaid parent is then shown the purchase screen (FamilyCreatePlaceholderByStepFragment.finishScreen),
 * and back on My account the child is listed among the profiles.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AddChildTest {
    @Test fun parentAddsAChildStepByStep() = AppRun(signedIn = "parent@example.com").use { run ->
        val phone = run.phone
        run.start()
        phone.waitFor("Claire")  // the parent's avatar and first name in the main toolbar
        phone.tap("@id/icon_user_family")
        assertTrue(phone.current is MyAccountActivity)
        phone.tap("Ajouter")
        phone.waitFor("Ajoute un enfant")
        assertTrue(phone.current is FamilyCreatePlaceholderByStepActivity)
        phone.fill("Son prénom", "Léa")
        phone.tap("5e")
        phone.tap("@id/btn_validate")
        // an unpaid parent is offered the subscription once the child is added (the billing stand-in sells nothing)
        phone.waitFor("No offer is available.")
        assertTrue(phone.current is NomadPlusPurchaseActivity)
        val family = synchronized(run.server.store) { Families.of(run.server.store, Members.byEmail(run.server.store, "parent@example.com")!!)!! }
        @Suppress("UNCHECKED_CAST") val child = (family["placeholders"] as List<Obj>).single()
        assertEquals(listOf("Léa", "5e"), listOf("firstname", "levelOfEducation").map { Profile.get(child, it) })
        phone.tap("Close")
        assertTrue(phone.current is MyAccountActivity)
        phone.waitFor("Léa")  // listed under "Changer de profil" beside Claire and Camille (her account's loginToken)
        assertEquals(0, phone.failures)
    }
}
