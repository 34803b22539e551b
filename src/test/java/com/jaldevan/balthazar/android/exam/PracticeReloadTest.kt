package com.jaldevan.balthazar.android.exam

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.revisions.CAMILLE
import com.jaldevan.balthazar.android.ui.main.practice.PracticeActivity
import com.jaldevan.balthazar.android.ui.main.practice.PracticeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The Examen tab's practice PDFs ("Dictées d'entraînement", one dictation), opened on their dictation; their list then
 * comes again with a dictation added before it (as when the screen loads its category's posts again, e.g. after the
 * phone turned, and the content changed meanwhile): the screen moves to the dictation opened, now second, and goes on.
 * (No run changes the content between two loads, so the second list is handed to the screen's own state.)
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PracticeReloadTest {
    @Test fun longerListKeepsTheOpenedPost() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        phone.tap("Examen")
        phone.tap("Dictées d'entraînement")
        phone.tap("Essayer gratuitement")
        phone.until { phone.current is PracticeActivity }
        val activity = phone.current as PracticeActivity
        val viewModel = ViewModelProvider(activity).get(PracticeViewModel::class.java)
        assertTrue(phone.until { viewModel.postsDataState.value != null })
        val first = viewModel.postsDataState.value!!
        val opened = first.postsWithPDFs.single()
        val added = opened.copy(id = "post-practice-dictee-0", title = "Dictée n°0")
        viewModel.postsDataState.value = first.copy(postsWithPDFs = listOf(added, opened))
        phone.idle()
        assertEquals(1, activity.findViewById<ViewPager>(R.id.training_annals_main_content_viewpager).currentItem)
        assertEquals(0, phone.failures)
    }
}
