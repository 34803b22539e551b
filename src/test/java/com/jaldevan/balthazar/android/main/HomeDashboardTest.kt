package com.jaldevan.balthazar.android.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.Phone
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.awaitSync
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

/** The home tab's dashboard of a signed-in student, filled from what the server holds for the member; the weekly objective set on its card; the study time details and results from the Révisions tab. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeDashboardTest {
    private fun tapTab(phone: Phone, title: String) {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        var v: View? = all(phone.current.findViewById(R.id.mainscreen_bottombar)).single { it is TextView && it.text == title }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        phone.idle()
    }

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
        run.awaitSync()
        val phone = run.phone
        phone.waitFor("Camille M.")  // the home tab, after the first synchronization
        // shown again, it reloads its cards from what the synchronization stored
        // (by the bottom bar's tab: the Championnat tab sets no toolbar title, so the toolbar still reads "Accueil" too)
        phone.tap("Championnat")
        tapTab(phone, "Accueil")
        phone.waitFor("Objectif de la semaine"); phone.waitFor("Trophées")
        phone.waitFor("Camille M.")  // the championship card, once the member's pool has come (GET /pool)
        val texts = phone.texts().map { it.substringAfter('"').substringBeforeLast('"').trim() }
        // weekly objective card: this week's minutes against the objective of the member's profile ("progress": 60 min)
        assertTrue(texts.toString(), "25 min" in texts && "1h" in texts)
        // championship card: the member's division and pool from the ranking
        assertTrue(texts.toString(), "Tu es en division Bronze" in texts && "Camille M." in texts)
        // trophies card: none unlocked yet of the server's trophies that are not challenges
        assertTrue(texts.toString(), "0/2" in texts)

        // the member sets another weekly objective on the card's sheet: posted to the profile, shown on the card
        phone.tap("Objectif de la semaine")
        phone.tap("Préparer le brevet")
        phone.tap("@id/btn_validate")
        phone.waitFor("2h")
        fun objective() = synchronized(run.server.store) { Profile.get(Members.byEmail(run.server.store, "camille@example.com")!!, "objective") }
        phone.until { objective() == "objective-exam" }
        assertEquals("objective-exam", objective())

        // the study stats of the Révisions tab open the study time per book (the seeded day's 25 min), then the results
        phone.tap("Révisions")
        phone.tap("Temps de révision")
        phone.waitFor("25 min")
        phone.back()
        phone.tap("Mes statistiques")
        phone.waitFor("Mes résultats")
        assertEquals(0, phone.failures)
    }
}
