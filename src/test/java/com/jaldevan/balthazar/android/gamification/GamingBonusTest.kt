package com.jaldevan.balthazar.android.gamification

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.server.Gaming
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import com.jaldevan.balthazar.server.objs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Instant

/**
 * Using a bonus: no screen of the first commit calls useGamingBonus (only IGamingService/GamingService have it), so it
 * runs through the gaming service the program registers (ServiceProvider, FeatureOptional.GAMING), from a signed-in
 * start (gaming on, level 2: one streak freeze earned, synchronized). The server marks it used and returns it; the
 * app keeps it as activated. Used again, the server refuses it and the app's copy stays as it was.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GamingBonusTest {
    @Test fun streakFreezeUsedOnce() = AppRun(signedIn = CAMILLE).use { run ->
        val camille = synchronized(run.server.store) {
            Members.byEmail(run.server.store, CAMILLE)!!.also { m ->
                Profile.set(m, "featureFlags", mapOf("gaming" to true))
                @Suppress("UNCHECKED_CAST") (m["appevents"] as MutableList<Any?>) += mutableMapOf("appId" to "local", "eventType" to "exerciseEnded",
                    "contentId" to "old", "eventDate" to Instant.now().minusSeconds(86400L).toString(), "eventData" to mapOf("GoodResponses" to 6))
            }
        }
        run.start()
        run.phone.waitFor("0 école pour toi")
        val gaming = ServiceProvider.getOptionalFeatureService<IGamingService>(FeatureOptional.GAMING)!!
        assertEquals(1, gaming.getGamingBonus("bonus-freeze")?.count)
        assertEquals(listOf<Any>(), gaming.getActivatedBonuses())

        val used = runBlocking { gaming.useGamingBonus("bonus-freeze") }
        assertTrue(used.toString(), used is NetworkResult.Success && used.value?.count == 0 && used.value?.isActivated == true)
        val server = synchronized(run.server.store) { camille.objs("usedBonuses").map { it["id"] } to Gaming.bonuses(run.server.store, camille, 2) }
        assertEquals(listOf("bonus-freeze"), server.first)
        assertEquals(0, server.second.first { it["id"] == "bonus-freeze" }["count"])
        assertEquals(listOf("bonus-freeze"), gaming.getActivatedBonuses().map { it.id })
        assertEquals(0, gaming.getGamingBonus("bonus-freeze")?.count)

        val again = runBlocking { gaming.useGamingBonus("bonus-freeze") }
        assertTrue(again.toString(), again is NetworkResult.GenericError)
        assertEquals(1, synchronized(run.server.store) { camille.objs("usedBonuses").size })
        assertEquals(listOf("bonus-freeze"), gaming.getActivatedBonuses().map { it.id })
        assertEquals(0, run.phone.failures)
    }
}
