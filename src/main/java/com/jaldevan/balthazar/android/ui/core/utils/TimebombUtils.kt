package com.jaldevan.balthazar.android.ui.core.utils

import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import java.util.Date

/**
 * Reads the timebomb of the app configuration and tells where it must lead.
 */
object TimebombUtils {

    /**
     * Null when there is no timebomb, when it has not started yet, or when the installed version
     * is not older than the timebomb's version (a timebomb without version concerns every
     * version). Once the end date has passed, the notice replaces the navigation (asNewNavigation),
     * since the app may no longer be continued; before it, the notice opens over the next screen.
     */
    fun checkTimebomb(): NavigableDestination.Timebomb? {
        val appConfigurationService =
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
        val timebomb = appConfigurationService.getAppConfiguration()?.timebomb ?: return null
        val now = Date()
        if (timebomb.startDate?.after(now) == true) {
            return null
        }
        val version = timebomb.version
        if (!version.isNullOrBlank() && compareVersions(BuildConfig.VERSION_NAME, version) >= 0) {
            return null
        }
        val expired = timebomb.endDate?.before(now) == true
        return NavigableDestination.Timebomb(asNewNavigation = expired)
    }

    /**
     * Compares dotted versions number by number ("7.0.5" < "7.1"); a missing or non-numeric part
     * counts as 0.
     */
    private fun compareVersions(first: String, second: String): Int {
        val firstParts = first.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val secondParts = second.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(firstParts.size, secondParts.size)) {
            val comparison = firstParts.getOrElse(i) { 0 }.compareTo(secondParts.getOrElse(i) { 0 })
            if (comparison != 0) {
                return comparison
            }
        }
        return 0
    }
}
