package com.jaldevan.balthazar.android.exam

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.main.adventure.AdventureActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The Examen tab's content, surveys and the adventure, for a signed-in student from the app's start (Splash ->
 * MainActivity, which synchronizes the course from the local server, incl. data/contentExam.json); each screen is then
 * opened through the app's own navigation, as the Examen tab / the menu / a category does.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ExamScreensTest {
    private fun category(id: String) =
        (ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource).getCategoryById(id)
            ?: error("category $id was not synchronized")

    private fun AppRun.open(destination: NavigableDestination) {
        phone.current.navigateTo(destination)
        phone.idle()
    }

    @Test fun adventureShowsLevels() = AppRun(signedIn = "camille@example.com").use {
        it.start()
        it.phone.until { runCatching { category("adventure-francais") }.isSuccess }  // stored by the first synchronization
        it.open(NavigableDestination.Adventure(category("adventure-francais")))
        assertEquals(AdventureActivity::class.java, it.phone.current.javaClass)
        it.phone.texts().forEach { t -> println("  $t") }
        assertEquals(0, it.phone.failures)
    }
}
