package com.jaldevan.balthazar.android.host

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdLoader
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.revisions.openRevisions
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import com.jaldevan.balthazar.server.Members
import com.jaldevan.balthazar.server.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Ads in the free app (BuildConfig APP_CONFIG_IS_ADS_ENABLED=true, the profile's featureFlags ads): the app
 * configuration asks for a quiz ad page every 2 questions from the first one: the quiz opens on its ad page, before
 * question 1.
 * A click on the ad goes where the ad says (its website); skipping it leads to question 1.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class QuizAdTest {
    @Test fun quizShowsItsAdAtTheConfiguredFrequency() = AppRun(signedIn = CAMILLE).use { run ->
        @Suppress("UNCHECKED_CAST")
        (run.server.store["appconfigurations"] as MutableMap<String, Any?>).putAll(mapOf("interstitialFreq" to 2, "startInterstitialAfter" to 0))
        synchronized(run.server.store) { Profile.set(Members.byEmail(run.server.store, CAMILLE)!!, "featureFlags", mapOf("ads" to true)) }
        AdLoader.setFormatFields("10073788", mapOf("cloudinaryId" to "ad-quiz", "websiteIfNoMiniapp" to "https://ads.example/offer"))
        val phone = run.phone
        run.openRevisions()
        for (step in listOf("Français", "Les accords", "Le participe passé", "Quiz : le participe passé")) { phone.waitFor(step); phone.tap(step) }
        phone.waitFor("Essayer gratuitement"); phone.tap("Essayer gratuitement")
        phone.tap("Commencer")
        phone.waitFor("Passer")
        // the one on screen (the pager composes the next ad page beside it)
        val ad = adViews(phone.current.window.decorView).singleOrNull { v -> IntArray(2).also { v.getLocationOnScreen(it) }[0] < v.rootView.width }
            ?: error("no ad on the ad page")
        ad.performClick()
        phone.idle()
        // the ad's website, in the app's web view dialog
        assertTrue(phone.current is WebviewDialogActivity)
        val extras = phone.current.intent.extras!!
        assertTrue(extras.keySet().any { extras.get(it) == "https://ads.example/offer" })
        phone.back()
        phone.tap("Passer")
        phone.waitFor("/2")  // question 1 of 2
        assertEquals(0, phone.failures)
    }

    private fun adViews(v: View): List<NomadAdView> = when (v) {
        is NomadAdView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { adViews(v.getChildAt(it)) }
        else -> emptyList()
    }
}
