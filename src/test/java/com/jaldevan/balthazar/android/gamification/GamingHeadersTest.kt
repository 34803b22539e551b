package com.jaldevan.balthazar.android.gamification

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.main.UserSessionManagerProvider
import com.jaldevan.balthazar.server.Gaming
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.util.Date

/**
 * App events the app posts earn XP on the server; its answer's nomad-gaming-* headers are what the app keeps as the
 * member's level, XP and streak.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GamingHeadersTest {
    @Test fun postedEventsSetLevelXpAndStreak() {
        AppRun(signedIn = "camille@example.com").use { run ->
            run.start()
            val events = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
            // 3 ended exercises of 3 good answers: 25 XP each, on top of the 20 of the seed's one
            for (i in 1..3) events.trackAppEvent(AppEvent(eventType = "exerciseEnded", contentId = "exercise-accords-$i",
                eventData = mutableMapOf("GoodResponses" to 3, "TotalGameplayItems" to 3), eventDate = Date()))
            events.syncPendingAppEventsAsync()
            run.phone.idle()
            val camille = synchronized(run.server.store) { Members.byEmail(run.server.store, "camille@example.com")!! }
            assertEquals(4, (camille["appevents"] as List<*>).count { (it as Map<*, *>)["eventType"] == "exerciseEnded" })
            val info = UserSessionManagerProvider()().loggedUser?.gamingInfo
            assertEquals(95, info?.xp)
            assertEquals(2, info?.level)  // level 2 from 50 XP
            assertEquals(1, info?.streak) // today
            assertEquals(Gaming.data(run.server.store, camille)["level"], info?.level)
            assertEquals(0, run.phone.failures)
        }
    }
}
