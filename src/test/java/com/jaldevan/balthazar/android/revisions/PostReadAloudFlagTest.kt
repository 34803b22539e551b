package com.jaldevan.balthazar.android.revisions

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.awaitSync
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSReadyEvent
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.PostContentViewModel
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The single post screen's model (no screen of this build opens it: it is built here as its factory builds it, with the
 * synced content and the phone's speech engine). Once the engine is ready, the read-aloud button shows for a post whose
 * textToSpeech flag is on ("Accorder le participe passé") and not for one whose flag is off ("Conditions générales
 * d'utilisation").
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PostReadAloudFlagTest {
    @Test fun readAloudButtonFollowsThePostsFlag() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        run.awaitSync()
        val content = ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT)
        check(phone.until { content.getPost("post-cgu") != null && content.getPost("post-accords-pp") != null }) { "the posts were not synced" }
        val viewModel = PostContentViewModel(content, ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS),
            TextToSpeechHelper.getInstance(phone.app))
        try {
            fun buttonShown(postId: String): Boolean? {
                viewModel.loadData(postId, null)
                check(phone.until { viewModel.dataState.value?.post?.id == postId }) { "$postId was not loaded" }
                EventBus.getDefault().post(TTSReadyEvent())  // the speech engine is ready
                phone.idle()
                return viewModel.dataState.value?.showTTSButton
            }
            assertEquals("read-aloud button of a post whose flag is off", false, buttonShown("post-cgu"))
            assertEquals("read-aloud button of a post whose flag is on", true, buttonShown("post-accords-pp"))
        } finally {
            EventBus.getDefault().unregister(viewModel)
        }
        assertEquals(0, phone.failures)
    }
}
