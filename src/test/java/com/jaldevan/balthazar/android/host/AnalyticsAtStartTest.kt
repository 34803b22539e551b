package com.jaldevan.balthazar.android.host

import com.appsflyer.AppsFlyerProperties
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Analytics, crash reporting and attribution run through their wrappers (AnalyticsManager and its trackers) at a
 * signed-in start and on screen views without a crash; the attribution SDK (AppsFlyer, served) is handed the member.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AnalyticsAtStartTest {
    @Test fun trackersSeeTheMemberAndScreens() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        for (tab in listOf("Révisions", "Examen", "Accueil")) { phone.tap(tab); phone.idle() }
        val memberId = synchronized(run.server.store) { Members.byEmail(run.server.store, "camille@example.com")!!["id"] }
        assertEquals(memberId, AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID))
        assertEquals(0, phone.failures)
    }
}
