package com.jaldevan.balthazar.android.main

import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.ui.others.singlePost.SinglePostActivity
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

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
        val image = File(FileContentStorage.getMediaFilesDir(phone.app), "media-image-accords")
        phone.until { image.isFile }  // the post's image, saved by the media sync
        phone.open("testsdefrancais://app/post/post-accords-pp")
        assertEquals(SinglePostActivity::class.java, phone.current.javaClass)
        phone.waitFor("Accorder le participe passé")
        phone.tap("Schéma des accords")  // the image's link
        assertEquals(PhotoViewerActivity::class.java, phone.current.javaClass)
        val extras = phone.current.intent.extras!!
        assertTrue(extras.keySet().any { extras.get(it) == "file://" + image.absolutePath })  // the viewer shows the tapped image, saved
        assertEquals(0, phone.failures)
    }
}
