package com.jaldevan.balthazar.android.main

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.CAMILLE
import com.jaldevan.balthazar.android.core.awaitSync
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A link to a quiz that asks for a refresh first (refresh=edito) and carries another parameter after it, as a mailing's
 * link does: the app syncs, then opens the quiz of the link without its refresh parameter.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DeeplinkRefreshFirstParamTest {
    @Test fun refreshThenOtherParamOpensTheQuiz() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        phone.waitFor("Camille M.")
        run.awaitSync()
        phone.open("testsdefrancais://app/exercise/exercise-accords-1?refresh=edito&utm_source=newsletter")
        phone.waitFor("Quiz : le participe passé")
        assertEquals(ExerciseActivity::class.java, phone.current.javaClass)
        assertEquals(0, phone.failures)
    }
}
