package com.jaldevan.balthazar.android.core

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * App events and progressions are kept on the phone and posted (multi-appevents, multi-progressionsv2); the server
 * fails the first post of each, and what it failed is posted again with the next post: the app events when the app
 * goes to the background, the progression of a finished exercise with the next one.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppEventsTest {
    @Test fun failedPostsArePostedAgain() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.server.failOnce("POST", "multi-appevents")
        run.server.failOnce("POST", "multi-progressionsv2")
        run.start()
        run.awaitSync()
        assertEquals(0, run.server.posted(CAMILLE, "appevents").count { it["eventType"] == "SessionStart" })  // its post failed

        // exercises finished, stored and synced as the exercise screen does (ExerciseViewModel: FINISHED syncs at once)
        val progressions = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
        val content = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        val member = (ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager).getLoggedMemberId()
        fun finish(id: String) {
            val p = progressions.createExerciseProgression(content.getExercise(id, true), member, "lb-francais")
            p.status = ExerciseProgressionStatus.FINISHED
            val posts = run.server.log.count { it.startsWith("POST /multi-progressionsv2") }
            progressions.updateExerciseProgression(p)
            phone.until { run.server.log.count { it.startsWith("POST /multi-progressionsv2") } > posts }  // its post, sent in the background
            phone.idle()  // and its answer
        }
        finish("exercise-accords-2")
        assertEquals(0, run.server.posted(CAMILLE, "progressions").size)  // its post failed
        finish("exercise-conj-1")
        assertEquals(listOf("exercise-accords-2", "exercise-conj-1"),
            run.server.posted(CAMILLE, "progressions").map { it["contentId"] }.sortedBy { it.toString() })

        phone.close()  // the user leaves the app: it goes to the background and posts its pending events
        phone.idle(4_000)
        phone.until { run.server.posted(CAMILLE, "appevents").map { it["eventType"] }.containsAll(listOf("SessionStart", "SessionStop")) && run.server.log.count { it.startsWith("POST /multi-appevents") } >= 2 }
        val events = run.server.posted(CAMILLE, "appevents").map { it["eventType"] }
        assertEquals(events.toString(), 1, events.count { it == "SessionStart" })
        assertEquals(events.toString(), 1, events.count { it == "SessionStop" })
        assertEquals(listOf(500, 200), run.server.log.filter { it.startsWith("POST /multi-appevents") }.map { it.takeLast(3).toInt() }.take(2))
        assertEquals(0, phone.failures)
    }
}
