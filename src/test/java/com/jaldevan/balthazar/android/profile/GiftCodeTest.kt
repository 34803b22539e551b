package com.jaldevan.balthazar.android.profile

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Signed in, a gift code link (opened as Android opens it: a VIEW intent) redeems the code: the server gives the member the code's product, once. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GiftCodeTest {
    @Test fun giftCodeLinkRedeemsTheCode() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        phone.waitFor("Camille M.")
        phone.open("testsdefrancais://app/giftcode/LOCAL-PLUS-2024")
        phone.idle()
        val member = Members.byEmail(run.server.store, "camille@example.com")!!
        phone.until { synchronized(run.server.store) { (member["products"] as List<*>?).orEmpty().isNotEmpty() } }  // the code, redeemed in the background
        @Suppress("UNCHECKED_CAST")
        val products = member["products"] as List<Map<String, Any?>>
        assertEquals("LOCAL-PLUS-2024", products.single { it["source"] == "voucher" }["code"])

        // the phone turned: the main screen, made again from the link's intent, does not send the code again
        phone.current.recreate()
        phone.idle()
        assertEquals(1, run.server.log.count { it.startsWith("POST /redeemGiftCode") })
        assertEquals(0, phone.failures)
    }
}
