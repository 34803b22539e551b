package com.jaldevan.balthazar.android.gamification

import android.view.View
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Obj
import com.jaldevan.balthazar.server.Profile
import com.jaldevan.balthazar.server.objs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Instant

/**
 * The gaming room, opened by the gaming toolbar's level: "Activer" uses the streak freeze, which the server marks used
 * once and the room shows active, with no button left to use it again.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GamingRoomTest {
    @Test fun toolbarOpensRoomAndFreezeIsUsed() = AppRun(signedIn = CAMILLE).use { run ->
        val camille = openGamingRoom(run)
        val phone = run.phone
        assertTrue(phone.texts().containsAll(listOf("\"Niveau 2\"", "\"60 XP\"", "\"Mes bonus\"")))
        phone.tap("Activer")
        phone.waitFor("Série protégée")
        assertEquals(listOf("bonus-freeze"), usedOnServer(run, camille))
        val freeze = ServiceProvider.getOptionalFeatureService<IGamingService>(FeatureOptional.GAMING)!!.getGamingBonus("bonus-freeze")!!
        assertTrue(freeze.toString(), freeze.count == 0 && freeze.isActivated)
        assertEquals(1, phone.texts().count { it == "\"Activer\"" })  // only the XP x2's (none left) remains
        assertEquals(0, phone.failures)
    }
}

/**
 * Gaming on, level 2 (one streak freeze earned): from the app's start, the toolbar's level opens the gaming room.
 */
internal fun openGamingRoom(run: AppRun): Obj {
    val camille = synchronized(run.server.store) {
        Members.byEmail(run.server.store, CAMILLE)!!.also { m ->
            Profile.set(m, "featureFlags", mapOf("gaming" to true))
            @Suppress("UNCHECKED_CAST") (m["appevents"] as MutableList<Any?>) += mutableMapOf("appId" to "local", "eventType" to "exerciseEnded",
                "contentId" to "old", "eventDate" to Instant.now().minusSeconds(86400L).toString(), "eventData" to mapOf("GoodResponses" to 6))
        }
    }
    run.start()
    run.phone.waitFor("0 école pour toi")
    run.phone.current.findViewById<View>(R.id.group_level).performClick()  // the toolbar's level (its layout may place it off screen)
    run.phone.idle()  // the room shows what is stored, then stores the server's gaming data anew
    run.phone.waitFor("Gel de série  x1")
    return camille
}

internal fun usedOnServer(run: AppRun, m: Obj) = synchronized(run.server.store) { m.objs("usedBonuses").map { it["id"] } }
