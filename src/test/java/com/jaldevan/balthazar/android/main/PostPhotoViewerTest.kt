package com.jaldevan.balthazar.android.main

import android.webkit.WebView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity
import com.jaldevan.balthazar.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** A post opens on its own screen; an image tapped in it opens the full-screen photo viewer. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PostPhotoViewerTest {
    @Test fun postImageOpensViewer() = AppRun(signedIn = "camille@example.com").use { run ->
        run.start()
        val phone = run.phone
        phone.waitFor("Objectif de la semaine")
        phone.open("testsdefrancais://app/post/post-accords-pp")
        assertEquals(SinglePostActivity::class.java, phone.current.javaClass)
        phone.waitFor("Accorder le participe passé")
        // Robolectric runs no JavaScript: the post template's image tap is handed to the web view's client as the page would load it
        val web = phone.current.findViewById<WebView>(R.id.single_post_webview)
        val image = run.server.baseUrl + "files/image-accords.png"
        phone.current.runOnUiThread { shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "jaldevan://openImageFullScreen?src=$image") }
        phone.idle()
        assertEquals(PhotoViewerActivity::class.java, phone.current.javaClass)
        val extras = phone.current.intent.extras!!
        assertTrue(extras.keySet().any { extras.get(it) == image })  // the viewer shows the tapped image
        assertEquals(0, phone.failures)
    }
}
