package com.jaldevan.balthazar.android.planning

import android.app.NotificationManager
import android.content.Context
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.memberData.planning.database.DBPlanningManager
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.server.Content
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Obj
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.util.Date

/**
 * Planning, signed in with the forYou flag on: add an assessment through its steps (discipline, chapters, date, the
 * reminder step that asks for notifications), update it in the local store, see its detail, remove it; the server
 * stores it, then removes it.
 * This build's menu (AppServiceProvider) has no For You tab, so the planning list is not on screen: its add button's
 * and its item's navigation (PlanningListViewModel) are taken as they are.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PlanningTest {
    @Test fun addSeeAndRemoveAnAssessment() = AppRun(signedIn = "camille@example.com").use { run ->
        val store = run.server.store
        val member = run.addAssessmentUpToReminders()
        val phone = run.phone
        phone.tap("Plus tard")
        phone.waitFor("C'est noté !")
        phone.until { synchronized(store) { (member["plannings"] as List<*>?).orEmpty().isNotEmpty() } }  // posted in the background
        @Suppress("UNCHECKED_CAST")
        val stored = synchronized(store) { (member["plannings"] as List<Map<String, Any?>>).toList() }
        assertEquals(listOf("discipline-francais"), stored.map { it["disciplineId"] })
        assertEquals(listOf("chapter-accords"), stored.single()["chapterIds"])
        phone.tap("Retour")

        // the local store's update (no screen updates an assessment today): another date and one more chapter are kept
        val planning = DBPlanningManager().apply { init(phone.app, ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager) }
        val added = planning.getPlanningAssessments().filterNotNull().single()
        val later = Date(added.assessmentDate!!.time + 7 * 24 * 3600 * 1000L)
        planning.updatePlanningAssessment(added.copy(chaptersIds = listOf("chapter-accords", "chapter-conjugaison"), assessmentDate = later))
        val updated = planning.getPlanningAssessment(added.uuid!!)!!
        assertEquals(later, updated.assessmentDate)
        assertEquals(listOf("chapter-accords", "chapter-conjugaison"), updated.chaptersIds)
        assertEquals(listOf(added.uuid), planning.getPlanningAssessments().map { it?.uuid })

        phone.current.navigateTo(NavigableDestination.PlanningDetailEvaluation(stored.single()["uuid"] as String))
        phone.idle()
        phone.waitFor("Mon contrôle"); phone.waitFor("Français")
        phone.tap("@id/common_delete_action")
        phone.waitFor("Voulez-vous supprimer ce contrôle ?"); phone.tap("SUPPRIMER")
        phone.until { synchronized(store) { (member["plannings"] as List<*>).isEmpty() } }
        assertTrue(run.server.log.any { it.startsWith("DELETE /planningAssessments/") })
        @Suppress("UNCHECKED_CAST")
        assertTrue(synchronized(store) { (member["plannings"] as List<*>).isEmpty() })
        assertEquals(0, phone.failures)
    }
}

/**
 * Camille with the forYou flag, Français hidden from the home screen (a discipline that the home screen does not show is
 * one a member may plan, PlanningSelectionViewModel), notifications off, [more] of her set on the server: the add steps
 * (Français, Les accords, the proposed date) up to the reminder step. Returns her server record.
 */
fun AppRun.addAssessmentUpToReminders(more: (Obj) -> Unit = {}): Obj {
    val store = server.store
    val member = synchronized(store) {
        Content.list(store, "categories").first { it["id"] == "discipline-francais" }["displayHome"] = false
        Members.byEmail(store, "camille@example.com")!!.also {
            Profile.set(it, "featureFlags", mapOf("championship" to true, "forYou" to true))
            more(it)
        }
    }
    shadowOf(phone.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
    start()
    phone.current.navigateTo(NavigableDestination.PlanningAddEvaluation)
    phone.idle()
    phone.waitFor("Choisissez la matière"); phone.tap("Français")
    phone.waitFor("Choisissez les chapitres"); phone.tap("Les accords"); phone.tap("Valider")
    phone.waitFor("Choisissez la date"); phone.tap("Valider")
    phone.waitFor("Rappels de révision")
    return member
}
