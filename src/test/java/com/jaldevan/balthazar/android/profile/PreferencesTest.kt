/*
 * Checks that a settings switch, shown because of feature flags the server holds, is saved back to
 * the server. The flags are set on Camille's profile before the app starts. The test then goes
 * from the main screen through My account's settings to the switch, taps it, and waits until the
 * server reports the new value.
 */
package com.jaldevan.balthazar.android.profile

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import com.jaldevan.balthazar.server.RoutesMemberData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** With the memberPreferences flag on, My account's settings show the server's preferences; a switch turned on is stored by the server. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PreferencesTest {
    @Test fun preferenceChangedIsStored() = AppRun(signedIn = "camille@example.com").use { run ->
        val store = run.server.store
        // The flags are set under the store's lock and before run.start(), so they are already on
        // the profile when the app first reaches the server.
        val member = synchronized(store) {
            Members.byEmail(store, "camille@example.com")!!.also { Profile.set(it, "featureFlags", mapOf("gaming" to true, "memberPreferences" to true)) }
        }
        val phone = run.phone
        run.start()
        phone.waitFor("0 école pour toi")
        phone.tap("@id/icon_user")
        phone.tap("Réglages")
        phone.waitFor("NOTIFICATIONS")
        phone.waitFor("Les nouveaux contenus.")
        phone.tapSwitchBeside("Nouveautés")
        // The change reaches the server in the background, so the test polls it under the lock.
        // The assertion after it reads the value once more, because the result of until is not
        // checked here.
        phone.until { synchronized(store) { RoutesMemberData.preferenceValues(store, member)["notifNews"] } == true }
        assertEquals(true, synchronized(store) { RoutesMemberData.preferenceValues(store, member)["notifNews"] })
        assertEquals(0, phone.failures)
    }
}
