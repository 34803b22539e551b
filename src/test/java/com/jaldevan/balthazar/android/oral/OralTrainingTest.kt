package com.jaldevan.balthazar.android.oral

import android.webkit.WebView
import com.jaldevan.balthazar.android.revisions.viewsOf
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.oral.video.record.VideoRecordingActivity
import com.jaldevan.balthazar.android.ui.oral.video.review.ExoPlayerFragment
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/**
 * Oral training from the app's start, signed in: Examen tab > "Oral du brevet" > the video recorder category opens its
 * tutorial (the category's first post), "Démarrer" opens the recording screen, whose subject dialog draws a subject;
 * start (after the 3 s countdown) and stop record a take, which opens the review: the take played by the screen's
 * ExoPlayer above the category's self-assessment quiz. The phone (Phone) has a front camera, Robolectric's camera2
 * test path, records with a stand-in that writes a small MP4 (ShadowRecordingMediaRecorder) and allows the camera
 * and microphone prompt.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OralTrainingTest {
    @Test fun tutorialSubjectRecordReview() = AppRun(signedIn = "camille@example.com").use { run ->
        val phone = run.phone
        run.start()
        phone.tap("Examen")
        phone.waitFor("Oral du brevet")
        phone.tap("Oral du brevet")
        phone.tap("S'entraîner à l'oral")
        phone.waitFor("Démarrer")
        val tutorial = phone.viewsOf<WebView>().mapNotNull { shadowOf(it).lastLoadDataWithBaseURL?.data }
        assertTrue("tutorial: $tutorial", tutorial.any { it.contains("parle cinq minutes face à la caméra") })
        phone.tap("Démarrer")
        assertEquals(VideoRecordingActivity::class.java, phone.current.javaClass)
        phone.tap("Sujet de fond")
        val fond = phone.app.resources.getStringArray(com.jaldevan.testsdefrancaisv2.R.array.nomadplus_oralTraining_videoRecorder_fond)
        assertTrue(phone.texts().toString(), phone.texts().any { t -> fond.any { t == "\"$it\" @id/txt_subject" } })
        phone.tap("C'est parti")
        phone.tap("@id/btn_start")
        phone.idle(4_000)
        phone.tap("@id/btn_stop")
        phone.until { phone.current is VideoAutoReviewActivity }
        assertEquals(VideoAutoReviewActivity::class.java, phone.current.javaClass)
        val player = (phone.current as FragmentActivity).supportFragmentManager
            .findFragmentById(R.id.fragment_container_video) as ExoPlayerFragment
        val uri = player.requireView().findViewById<PlayerView>(R.id.player_view).player!!.currentMediaItem!!.localConfiguration!!.uri
        assertTrue("recorded take: $uri", uri.toString().contains("/oral_videos/oral_") && File(uri.toString()).length() > 0)
        phone.waitFor("00:02")  // the player read the take's duration
        assertEquals(0, phone.failures)
    }
}
