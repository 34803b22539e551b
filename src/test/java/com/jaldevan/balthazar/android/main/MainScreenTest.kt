package com.jaldevan.balthazar.android.main

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The main screen of a signed-in student: its tabs, each opening its own screen. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainScreenTest {
    private val tabs = listOf("Accueil", "Révisions", "Examen", "Championnat", "Mon avenir", "Nomad+")

    @Test fun tabsOpenTheirScreens() = AppRun(signedIn = "camille@example.com").use { run ->
        // a member without the gaming room: with it, the app leaves the Championnat tab out (AppMenuBuilder)
        synchronized(run.server.store) { Profile.set(Members.byEmail(run.server.store, "camille@example.com")!!, "featureFlags", mapOf("gaming" to false)) }
        run.start()
        val phone = run.phone
        phone.waitFor("Camille M.")  // the home tab opens first (its championship card), after the first synchronization
        assertEquals(tabs, phone.texts().filter { it.endsWith("@id/view_bottom_bar_item_title") }.map { it.substringAfter('"').substringBefore('"') })

        // each tab shows what only its own screen shows
        for ((tab, shown) in listOf("Révisions" to "Français", "Examen" to "Sujet 2024", "Championnat" to "Classement",
                "Mon avenir" to "Mes demandes", "Nomad+" to null)) {
            phone.tap(tab)
            shown?.let { phone.waitFor(it) }  // Nomad+: its library opens (no crash) but lists nothing yet
            assertTrue(tab, phone.texts().none { it.contains("Le contenu n'a pas pu être chargé") })
        }
        assertEquals(0, phone.failures)
    }
}
