package com.jaldevan.balthazar.android.ui

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Formal wording: this flavor (BaseFlavorUtils.isAppTestsConcours) turns it on for every member, and the activities'
 * BalthazarContextWrapper reads each string's formal_ variant. Here a parent, through the avatar of the toolbar, opens
 * the profile screen, whose edit warning shows the formal text instead of the plain one.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FormalWordingTest {
    @Test fun profileEditWarningIsFormal() = AppRun(signedIn = "parent@example.com").use { run ->
        run.start()
        val phone = run.phone
        phone.waitFor("Claire")
        phone.tap("@id/family_user")  // a parent's avatar in the toolbar, with the first name
        phone.waitFor("parent@example.com")
        phone.tap("Claire M.")  // the user card opens the profile screen
        phone.tap("Modifier")
        phone.waitFor("Modifier ces informations changera vos recommandations.")
        assertTrue(phone.texts().none { it.contains("changera tes recommandations") })
        assertEquals(0, phone.failures)
    }
}
