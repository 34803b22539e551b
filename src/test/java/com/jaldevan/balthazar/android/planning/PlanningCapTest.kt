package com.jaldevan.balthazar.android.planning

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.pm.PackageManager
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationReceiver
import com.jaldevan.balthazar.android.ui.main.foryou.planning.selection.PlanningSelectionActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The cap for members without a subscription (appconfigurations maxUnsubscribedAssessments = 3) and the reminder step.
 * An unpaid member with two assessments adds a third one, allowing notifications on the reminder step (the system's
 * permission dialog is answered as the platform does); the reminder is the permission only: the code schedules no
 * local alarm for an assessment. "Ajouter" on the success screen then opens the unpaid-account dialog
 * (DialogUnsubscribedAccountView) instead of a new assessment; its button "S'abonner" opens the purchase screen.
 * Reached as PlanningTest does (no For You tab in this build's menu).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PlanningCapTest {
    @Test fun thirdAssessmentReachesTheCap() = AppRun(signedIn = "camille@example.com").use { run ->
        val store = run.server.store
        val member = run.addAssessmentUpToReminders { m ->
            m["plannings"] = (1..2).map { mutableMapOf<String, Any?>("uuid" to "planning-$it", "date" to "2030-0$it-10T08:00:00.000Z",
                "libraryBookId" to "lb-francais", "disciplineId" to "discipline-francais", "chapterIds" to listOf("chapter-accords")) }.toMutableList()
        }
        val phone = run.phone
        phone.tap("Activer")
        // the system asks; the member allows it, and the answer comes back as the platform hands it
        val selection = phone.current as PlanningSelectionActivity
        val asked = shadowOf(selection).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        shadowOf(phone.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        selection.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        phone.idle()
        phone.waitFor("C'est noté !")
        phone.until { synchronized(store) { (member["plannings"] as List<*>).size >= 3 } }  // posted in the background
        assertEquals(3, synchronized(store) { (member["plannings"] as List<*>).size })
        val alarms = shadowOf(phone.app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        assertTrue(alarms.none { shadowOf(it.operation).savedIntent.component?.className == LocalNotificationReceiver::class.java.name })

        phone.tap("Ajouter")
        phone.waitFor("S'abonner")
        assertTrue(phone.current is PlanningSelectionActivity)
        phone.tap("S'abonner")
        phone.waitFor("No offer is available.")
        assertTrue(phone.current is NomadPlusPurchaseActivity)
        assertEquals(3, synchronized(store) { (member["plannings"] as List<*>).size })
        assertEquals(0, phone.failures)
    }
}
