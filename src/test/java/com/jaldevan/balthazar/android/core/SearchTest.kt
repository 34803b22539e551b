/*
 * Runs the app's own search manager against the local server once a signed-in member's
 * synchronization is over, and checks that "participe" finds exactly one item, titled "Le
 * participe passé", holding the post and then the exercise.
 */
package com.jaldevan.balthazar.android.core

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.search.SearchManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.search.model.SearchResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Search over the synced content by the app's SearchManager, on the search client stand-in against the local server
 * (this build's BuildConfig keeps the search screen off, so the manager is run as SearchViewModelsFactory builds it).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SearchTest {
    @Test fun searchFindsTheContent() = AppRun(signedIn = CAMILLE).use { run ->
        System.setProperty("search.baseUrl", run.server.baseUrl)
        run.start()
        // Waits until the synchronization is over, so the content the search works on is stored
        // first.
        run.awaitSync()
        val manager = SearchManager(ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService)
        // runBlocking holds the test thread until the client is set up and the search returns.
        val result = runBlocking { manager.initClient(null); manager.search("participe", false) }
        // A result other than Success fails the cast, and a null value fails the !!, so either one
        // fails the test.
        val items = ((result as NetworkResult.Success<SearchResult?>).value)!!.items
        assertEquals(listOf("Le participe passé"), items.map { it.title })
        // The contents are compared in the order the search returned them, not sorted.
        assertEquals(listOf("post-accords-pp", "exercise-accords-1"), items[0].contents.map { it.contentId })
        assertEquals(0, run.phone.failures)
    }
}
