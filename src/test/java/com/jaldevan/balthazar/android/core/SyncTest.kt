package com.jaldevan.balthazar.android.core

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The first synchronization after sign-in, with the server failing once on the categories (a blocking step): the
 * main screen shows the synchronization error; "Réessayer" runs it again, and the content and the member's data land
 * in the ObjectBox stores, the media files downloaded.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SyncTest {
    @Test fun failedBlockingStepShowsItsErrorAndRetrySyncs() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.server.failOnce("GET", "categories")
        run.start()
        phone.waitFor("Réessayer")  // the failed step cancels the queued requests: the app events may never be asked for
        assertTrue(phone.current is MainActivity)
        phone.tap("Réessayer")
        phone.waitFor("0 école pour toi")  // the home's first card, loaded after the synchronization
        assertEquals(2, run.server.log.count { it.startsWith("GET /categories") })
        val content = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        assertNotNull(content.getCategoryById("menu-course"))
        assertNotNull(content.getExercise("exercise-accords-1", false))
        val events = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        assertTrue(events.getAppEventsByTypeAndContentId("exerciseEnded", "exercise-accords-1").isNotEmpty())  // the member's, from the server
        phone.until { run.server.log.any { it.startsWith("GET /files/") } }  // the media sync starts after the first one
        assertTrue(run.server.log.toString(), run.server.log.any { it.startsWith("GET /files/") })
        assertTrue(phone.texts().none { it.contains("Réessayer") })
        assertEquals(0, phone.failures)
    }
}
