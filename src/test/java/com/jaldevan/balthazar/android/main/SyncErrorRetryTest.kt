package com.jaldevan.balthazar.android.main

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.server.Reply
import com.jaldevan.balthazar.server.Route
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The first synchronization fails once (the server's library answers 500): its error screen's retry syncs again and the home opens. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SyncErrorRetryTest {
    @Test fun retrySyncsAgain() = AppRun(signedIn = "camille@example.com").use { run ->
        lateinit var once: Route
        once = Route("GET", "/library") { run.server.routes.remove(once); Reply.error(500, "down") }
        run.server.routes.add(0, once)
        run.start()
        val phone = run.phone
        phone.waitFor("Réessayer")
        phone.tap("Réessayer")
        phone.waitFor("0 école pour toi")  // the home's first card, loaded after the sync
        assertEquals(2, run.server.log.count { it.startsWith("GET /library ") })
        assertEquals(0, phone.failures)
    }
}
