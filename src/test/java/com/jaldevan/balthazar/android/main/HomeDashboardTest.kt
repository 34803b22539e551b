package com.jaldevan.balthazar.android.main

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.time.LocalDate
import java.time.ZoneOffset

/** The home tab's dashboard of a signed-in student, filled from what the server holds for the member. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeDashboardTest {
    @Test fun cardsShowTheMembersData() = AppRun(signedIn = "camille@example.com").use { run ->
        // 25 minutes studied today, as an earlier session on another phone posted them
        synchronized(run.server.store) {
            val m = Members.byEmail(run.server.store, "camille@example.com")!!
            // the dashboard of a member without the gaming room (with it, the home leaves out the championship and
            // trophies cards and the Championnat tab: HomeViewModel.loadData, ChampionshipHomeViewModel, AppMenuBuilder)
            Profile.set(m, "featureFlags", mapOf("gaming" to false))
            @Suppress("UNCHECKED_CAST")
            (m.getOrPut("coachingstats") { mutableListOf<Any?>() } as MutableList<Any?>) += mutableMapOf<String, Any?>(
                "appId" to "local", "member" to m["id"], "minutes" to 25.0,
                "historyDate" to "${LocalDate.now(ZoneOffset.UTC)}T00:00:00.000Z")
        }
        run.start()
        val phone = run.phone
        phone.waitFor("Camille M.")  // the home tab, after the first synchronization
        // shown again, it reloads its cards from what the synchronization stored
        phone.tap("Championnat")
        phone.tap("Accueil")
        phone.waitFor("Objectif de la semaine")
        phone.waitFor("Trophées")
        phone.waitFor("Camille M.")  // the championship card, once the member's pool has come (GET /pool)
        val texts = phone.texts().map { it.substringAfter('"').substringBeforeLast('"').trim() }
        // weekly objective card: this week's minutes against the objective of the member's profile ("progress": 60 min)
        assertTrue(texts.toString(), "25 min" in texts && "1h" in texts)
        // championship card: the member's division and pool from the ranking
        assertTrue(texts.toString(), "Bronze" in texts && "Camille M." in texts)
        // trophies card: none unlocked yet of the server's trophies that are not challenges
        assertTrue(texts.toString(), "0/2" in texts)
        assertEquals(0, phone.failures)
    }
}
