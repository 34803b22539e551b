/*
 * Runs the app as the parent with a voucher activated in the store before start. It taps Camille's
 * row in My account's family section and then polls until the app's session has switched member.
 */
package com.jaldevan.balthazar.android.family

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.app.navigation.userSessionManager
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The parent, with Premium, switches to Camille's account from My account's family row (her loginToken). */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SwitchProfileTest {
    @Test fun parentSwitchesToCamille() = AppRun(signedIn = "parent@example.com").use { run ->
        val store = run.server.store
        // The voucher is activated before run.start(), so the first session already has it.
        synchronized(store) { Members.activateVoucher(store, Members.byEmail(store, "parent@example.com")!!, "LOCAL-PLUS-2024") }
        val phone = run.phone
        run.start()
        phone.waitFor("Claire")
        phone.tap("@id/icon_user_family")
        phone.tap("Camille")
        // Polled, since the switch completes after the tap. It compares the session manager's
        // logged member id with "local-member".
        assertTrue(phone.until { ServiceProvider.userSessionManager.loggedMemberId == "local-member" })
        // The main screen comes back only once the switch is done.
        assertTrue(phone.until { phone.current is MainActivity })
        assertEquals(0, phone.failures)
    }
}
