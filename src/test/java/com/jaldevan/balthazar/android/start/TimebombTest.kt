package com.jaldevan.balthazar.android.start

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.timebomb.TimebombActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A timebomb past its end date in the server's app configuration. The splash screen checks the configuration the app
 * already holds (BaseActivity.redirectToFirstActivityAndFinish), and the first start has none until its fetch ends:
 * it shows the welcome screen. The next start from the icon shows the timebomb notice, with no way to continue.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TimebombTest {
    @Test fun expiredTimebombStopsTheNextStart() = AppRun().use { run ->
        @Suppress("UNCHECKED_CAST")
        (run.server.store["appconfigurations"] as MutableMap<String, Any?>)["timeBomb"] = mapOf("android" to mapOf(
            "title" to "Cette version n'est plus disponible", "description" to "Mets l'application à jour.",
            "startdate" to "2020-01-01T00:00:00.000Z", "enddate" to "2021-01-01T00:00:00.000Z",
            "version" to "99.0", "url" to "https://store.example/app"))
        val phone = run.phone
        run.start()
        phone.waitFor("J'ai déjà un compte")
        phone.until { (ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService).getAppConfiguration()?.timebomb != null }  // the fetched configuration, which the next start checks
        assertTrue(run.server.log.any { it.startsWith("GET /appconfigurations") })

        phone.back()  // leaves the app
        run.start()
        phone.waitFor("Cette version n'est plus disponible")
        assertTrue(phone.current is TimebombActivity)
        assertTrue(phone.texts().any { it.contains("Mettre à jour") })
        assertFalse(phone.texts().any { it.contains("Continuer") })
        phone.back()
        assertFalse(phone.texts().any { it.contains("J'ai déjà un compte") })
        assertFalse(runCatching { phone.current }.getOrNull() is WelcomeActivity)
        assertEquals(0, phone.failures)
    }
}
