package com.jaldevan.balthazar.android.adaptive

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveConfiguration
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.AdaptiveNetworkService
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResultBuilder
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.server.Members
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The recommendation computation. AdaptiveConfigurationService's switches answer false, so the synchronization adds
 * none of the adaptive steps (no adaptive endpoint is called) and the registered adaptive service, asked for
 * Français's recommendations, finds no next steps and answers null. The computation itself (AdaptiveResultBuilder,
 * with the registered service) is then given what the switch holds back: the next steps and the member's adaptive
 * values that the app's own AdaptiveNetworkService gets from the local server. Camille never tried Les accords and
 * scored 1/3 in La conjugaison: on the backend's scores alone La conjugaison comes first; weighing in what is new
 * (her served value: La conjugaison completed), Les accords does.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RecommendationTest {
    private fun <T> AppRun.fetch(call: (NetworkCallback<T>) -> Unit): T? {
        var result: Result<T?>? = null
        call(object : NetworkCallback<T> {
            override fun onSuccess(response: T?) { result = Result.success(response) }
            override fun onError(error: Error) { result = Result.failure(IllegalStateException(error.toString())) }
        })
        phone.until { result != null }
        return result!!.getOrThrow()
    }

    @Test fun newChapterFirstWithWeights() = AppRun(signedIn = CAMILLE).use { run ->
        synchronized(run.server.store) {
            Members.byEmail(run.server.store, CAMILLE)!!.also { m ->
                @Suppress("UNCHECKED_CAST") val events = m["appevents"] as MutableList<MutableMap<String, Any?>>
                events.single()["contentId"] = "exercise-conj-1"  // 2024's quiz moved to La conjugaison...
                events.single()["eventData"] = mapOf("GoodResponses" to 1, "TotalGameplayItems" to 3)  // ...with 1/3
                m["adaptiveValues"] = mutableListOf(mutableMapOf("chapterCategoryId" to "chapter-conjugaison", "chapterCompletion" to 1.0, "member" to m["id"]))
            }
        }
        run.start()
        run.phone.waitFor("0 école pour toi")
        assertFalse(run.server.log.toString(), run.server.log.any { it.contains("adaptive", ignoreCase = true) })
        val service = ServiceProvider.getOptionalFeatureService<IAdaptiveService>(FeatureOptional.ADAPTIVE)!!
        val francais = ServiceProvider.getCoreService<com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT)
            .getCategoryById("discipline-francais")!!
        assertNull(service.getAdaptiveResultForChapter(francais, false, false, true, AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE))

        val network = AdaptiveNetworkService(ServiceProvider.getCoreService(FeatureCore.USER_SESSION), ServiceProvider.getCoreService(FeatureCore.NETWORK))
        val steps = run.fetch<List<ApiAdaptiveChapter>> { network.getAdaptiveNextSteps(it) }!!
        val values = run.fetch<List<MemberAdaptiveValue>> { network.getMemberAdaptiveValues(it) }!!
        val served = object : IAdaptiveService by service {
            override fun getAdaptiveNextForChapterCategory(categoryId: String?) = steps.firstOrNull { it.categoryId == categoryId }
            override fun getMemberAdaptiveValue(chapterCategoryId: String?, initIfEmpty: Boolean) = values.firstOrNull { it.chapterCategoryId == chapterCategoryId }
        }
        fun recommended(config: AdaptiveConfiguration) = AdaptiveResultBuilder.buildAdaptiveResultForChapter(served,
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS), ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT),
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE), francais, config, false, false, null)!!
            .getTopBestRecommendationsForLevel(AdaptiveIRTLevelGroup.LOW)!!.map { it.bestChapter.categoryId to it.recommandationScore }

        assertEquals(listOf("chapter-conjugaison" to 1 / 3f, "chapter-accords" to 0f), recommended(AdaptiveConfiguration(0f, 0f, 0f, 0, 0, null, false)))
        assertEquals(listOf("chapter-accords" to 1f, "chapter-conjugaison" to 1 / 3f), recommended(AdaptiveConfiguration(1f, 0f, 1f, 0, 0, null, false)))
        assertEquals(0, run.phone.failures)
    }
}
