package com.jaldevan.balthazar.android.gamification

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.server.objs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Instant

/**
 * A streak freeze already used elsewhere (only the server's record has it) is refused when the gaming room uses it: the
 * room shows the server's reason, the server keeps its one use and the app's copy stays as it was.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GamingBonusTest {
    @Test fun freezeUsedElsewhereIsRefused() = AppRun(signedIn = CAMILLE).use { run ->
        val camille = openGamingRoom(run)
        synchronized(run.server.store) {
            camille.objs("usedBonuses") += mutableMapOf("id" to "bonus-freeze", "type" to "streakFreeze", "usedAt" to Instant.now().toString(),
                "expiresAt" to Instant.now().plusSeconds(86400L).toString())
        }
        run.phone.tap("Activer")
        run.phone.waitFor("Tu n'as plus ce bonus")
        assertEquals(listOf("bonus-freeze"), usedOnServer(run, camille))
        val gaming = ServiceProvider.getOptionalFeatureService<IGamingService>(FeatureOptional.GAMING)!!
        assertEquals(1, gaming.getGamingBonus("bonus-freeze")?.count)
        assertEquals(listOf<Any>(), gaming.getActivatedBonuses())
        assertEquals(0, run.phone.failures)
    }
}
