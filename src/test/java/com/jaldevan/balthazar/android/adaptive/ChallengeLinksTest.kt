package com.jaldevan.balthazar.android.adaptive

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.trophies.TrophiesAndChallengesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Challenges as far as they run: AdaptiveConfigurationService's switches (isAdaptiveFeatureFlagEnabled,
 * isAdaptiveUnlocked) answer false, so no challenge is synchronized, listed or found. The home shows no challenge
 * card; the challenges link opens the trophies list alone; a challenge's link, not found, syncs the content, then
 * opens the challenge exercise, which finds no question. No adaptive endpoint is called.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChallengeLinksTest {
    @Test fun challengesStayLocked() = AppRun(signedIn = "camille@example.com").use { run ->
        run.start()
        val phone = run.phone
        phone.waitFor("0 école pour toi")
        phone.waitFor("Trophées")
        assertFalse(phone.texts().toString(), phone.texts().any { it.contains("Défi") })
        fun open(path: String) = phone.open("testsdefrancais://app/$path")

        open("challenges")
        assertEquals(TrophiesAndChallengesActivity::class.java, phone.current.javaClass)
        phone.waitFor("5 exos")
        assertTrue(phone.texts().toString(), phone.texts().any { it.startsWith("\"Trophées\" @id/activity_toolbar_title") })
        assertFalse(phone.texts().toString(), phone.texts().any { it.contains("Défi") })
        phone.back()

        val before = run.server.log.size
        open("challenge/challenge-accords")
        phone.until { phone.current is ExerciseActivity }
        assertEquals(ExerciseActivity::class.java, phone.current.javaClass)
        assertTrue(run.server.log.drop(before).any { it.startsWith("GET /categories?libraryBookId=lb-francais") })
        assertEquals(listOf<String>(), phone.texts())
        assertFalse(run.server.log.toString(), run.server.log.any { it.contains("adaptive", ignoreCase = true) })
        assertEquals(0, phone.failures)
    }
}
