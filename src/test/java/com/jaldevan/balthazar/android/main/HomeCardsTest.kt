package com.jaldevan.balthazar.android.main

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.events.list.EventsListActivity
import com.jaldevan.balthazar.android.ui.main.trophies.TrophiesAndChallengesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** The home tab's cards open their screens: the trophies, the events agenda (over the Mon avenir tab), the Championnat tab. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeCardsTest {
    @Test fun cardsOpenTheirScreens() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        phone.tap("0/2")
        assertTrue(phone.until { phone.current is TrophiesAndChallengesActivity })
        phone.back()
        phone.tap("1 événement à venir")
        assertTrue(phone.until { phone.current is EventsListActivity })
        phone.back()
        phone.tap("Accueil")
        // without the gaming room, the championship card selects the Championnat tab in place (no second main screen)
        phone.tap("Tu es en division Bronze")
        phone.waitFor("Classement")
        assertEquals(0, phone.failures)
    }
}
