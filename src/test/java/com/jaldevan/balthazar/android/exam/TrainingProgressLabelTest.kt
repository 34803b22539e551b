/*
 * Waits until the sync has stored the 2024 annals category. It then builds one training list item
 * by hand from that category and its exam parent, marked as an exam with elapsed time and no item
 * answered. A fresh list adapter gets this one-item list; its own view-type, create and bind calls
 * make the tile with no RecyclerView around it. The tile's progression label is then read for its
 * text and for the colour spans on that text.
 */
package com.jaldevan.balthazar.android.exam

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import android.widget.TextView
import com.jaldevan.balthazar.android.AppRun
import com.jaldevan.balthazar.android.AppTestRunner
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.CAMILLE
import com.jaldevan.balthazar.android.core.awaitSync
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListAdapter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A training tile with a progression (nothing of this build gives a tile one: the list's adapter is driven here, with
 * the synced "Sujet 2024" of the Examen content): an exam started and not finished shows "En cours" in the app's
 * colour.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TrainingProgressLabelTest {
    @Test fun examInProgressLabelInTheAppColour() = AppRun(signedIn = CAMILLE).use { run ->
        val phone = run.phone
        run.start()
        run.awaitSync()
        val content = ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT)
        // until polls; check stops the test with this message if the category never arrives,
        // before the !! below dereferences it.
        check(phone.until { content.getCategoryWithIcon("annals-2024") != null }) { "the Examen content was not synced" }
        // The exam's own category is passed as found, without the null check the first lookup got.
        val item = DisciplineListItem(content.getCategoryWithIcon("annals-2024")!!, content.getCategoryById("exam-francais")).apply {
            trainingType = TrainingType.EXAM
            containsChapters = false
            examTimeElapsed = 120  // started, not finished
            // Zero correct and zero incorrect out of one item: nothing answered yet, alongside the
            // 120 of elapsed time set above.
            contentProgression = CategoryMemberProgression(exercisesItemsCorrectCount = 0, exercisesItemsIncorrectCount = 0, exercisesItemsTotalCount = 1)
        }
        // The adapter gets no listeners here: the tile is only created and bound, never tapped.
        val adapter = DisciplineListAdapter(null, null, false)
        adapter.setItemList(listOf(item))
        // The exam flags must pick the training layout, or the label looked up below would not
        // exist in the holder's view.
        assertEquals(DisciplineListAdapter.VIEW_TYPE_TRAINING, adapter.getItemViewType(0))
        // A bare FrameLayout of the current activity stands in as the parent, since no list view
        // holds this adapter.
        val holder = adapter.onCreateViewHolder(FrameLayout(phone.current), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        val label = holder.itemView.findViewById<TextView>(R.id.item_training_testing_discipline_progression_textview)
        assertEquals("En cours", label.text.toString())
        // The label's text must be a Spanned for this cast. Every ForegroundColorSpan over its
        // whole length is collected, so a second colour span would make the list two long.
        val colours = (label.text as Spanned).getSpans(0, label.text.length, ForegroundColorSpan::class.java).map { it.foregroundColor }
        // Exactly one span, in the colour the theme manager gives for the tile's own context.
        assertEquals(listOf(AppThemeManager.getColorForContext(holder.itemView.context)), colours)
        assertEquals(0, phone.failures)
    }
}
