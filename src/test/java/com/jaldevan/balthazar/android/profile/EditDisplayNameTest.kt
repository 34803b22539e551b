package com.jaldevan.balthazar.android.profile

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** With the updateUserProfilingForm flag on, the profile card opens the edit form: a new display name is stored on the server. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EditDisplayNameTest {
    @Test fun newDisplayNameIsStored() = AppRun(signedIn = "camille@example.com").use { run ->
        synchronized(run.server.store) { Profile.set(Members.byEmail(run.server.store, "camille@example.com")!!, "featureFlags", mapOf("updateUserProfilingForm" to true)) }
        val phone = run.phone
        run.start()
        phone.waitFor("0 école pour toi")
        phone.tap("@id/icon_user")
        phone.waitFor("camille@example.com")
        phone.tap("Camille M.")
        phone.tap("Modifier mon profil")
        phone.waitFor("Valider")
        phone.type("Camille M.", "Camille la star")
        phone.tap("Valider")
        assertEquals("Camille la star", Members.byEmail(run.server.store, "camille@example.com")!!["displayName"])
        phone.waitFor("Camille la star")
        assertEquals(0, phone.failures)
    }
}
