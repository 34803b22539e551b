package com.jaldevan.balthazar.android.planning

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.memberData.planning.database.DBPlanningManager
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.util.Date

/**
 * An assessment added through its steps (Français, Les accords), then updated in the local planning store with another
 * date and one more chapter: the store gives back the new values for that assessment, still one row. No screen of the
 * app updates an assessment today, so the store's update is called by itself once the added one is stored.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PlanningAssessmentUpdateSavedTest {
    @Test fun updatedValuesAreStored() = AppRun(signedIn = "camille@example.com").use { run ->
        val store = run.server.store
        val member = run.addAssessmentUpToReminders()
        val phone = run.phone
        phone.tap("Plus tard")
        phone.waitFor("C'est noté !")
        phone.until { synchronized(store) { (member["plannings"] as List<*>?).orEmpty().isNotEmpty() } }  // posted in the background
        phone.idle()

        val planning = DBPlanningManager().apply { init(phone.app, ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager) }
        val added = planning.getPlanningAssessments().filterNotNull().single()
        assertEquals(listOf("chapter-accords"), added.chaptersIds)
        val later = Date(added.assessmentDate!!.time + 7 * 24 * 3600 * 1000L)
        planning.updatePlanningAssessment(added.copy(chaptersIds = listOf("chapter-accords", "chapter-conjugaison"), assessmentDate = later))

        val stored = planning.getPlanningAssessment(added.uuid!!)!!
        assertEquals(later, stored.assessmentDate)  // without the mend: the date as added
        assertEquals(listOf("chapter-accords", "chapter-conjugaison"), stored.chaptersIds)
        assertEquals(listOf(added.uuid), planning.getPlanningAssessments().map { it?.uuid })
        assertEquals(0, phone.failures)
    }
}
