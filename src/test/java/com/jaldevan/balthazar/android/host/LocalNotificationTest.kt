package com.jaldevan.balthazar.android.host

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationReceiver
import com.jaldevan.balthazar.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Local notifications. This build's BuildConfig switches them off (APP_CONFIG_IS_LOCAL_NOTIFICATIONS_ENABLED=false),
 * so the start stores and schedules none: no alarm aims at LocalNotificationReceiver. The receiver itself is in the
 * manifest; the test fires its broadcast as an alarm of the training reminder (3001) would, sees the notification
 * posted, and taps it in the notification shade: the Révisions screen (course-and-quiz deep link) opens.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LocalNotificationTest {
    @Test fun reminderIsPostedAndOpensItsScreen() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        val app = phone.app
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        assertTrue(alarms.none { shadowOf(it.operation).savedIntent.component?.className == LocalNotificationReceiver::class.java.name })

        // what the alarm of a training reminder delivers (LocalNotificationsService.createNotificationIntent)
        val alarm = Intent("${app.packageName}.DISPLAY_NOTIFICATION").setClass(app, LocalNotificationReceiver::class.java)
            .putExtra("LOCAL_NOTIFICATION_REQUEST_CODE", 3001)
        PendingIntent.getBroadcast(app, 3001, alarm, PendingIntent.FLAG_IMMUTABLE).send()
        phone.idle()
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(3001)
        assertNotNull(posted)
        assertEquals("Rappel de révision", shadowOf(posted).contentTitle)
        assertEquals("C'est l'heure de réviser ton contrôle !", shadowOf(posted).contentText)

        assertTrue(phone.texts().none { it.contains("Français") })  // the home tab, not Révisions
        assertEquals(listOf("Rappel de révision: C'est l'heure de réviser ton contrôle !"), phone.notifications())
        phone.tap("Rappel de révision")
        assertTrue(phone.current is MainActivity)
        phone.waitFor("Français")
        assertEquals(0, phone.failures)
    }
}
