/*
 * Tutorial screen shown before video recording. It reads a category and an optional post from its
 * intent, titles the toolbar with the category and embeds a course fragment for the post. Its
 * bottom button opens the recording destination and closes this screen.
 */
package com.jaldevan.balthazar.android.ui.oral.video.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentCenteredWithBottomButtonBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.SingleCourseFragment

class VideoRecordingTutoActivity : BaseFragmentActivity() {
    private lateinit var binding: ActivitySingleFragmentCenteredWithBottomButtonBinding

    companion object {
        /**
         * Category and post travel as parcelable extras under the same keys that onCreate reads
         * back; a null post is stored too, and it later makes onCreate skip the course fragment.
         */
        fun getStartingIntent(context: Context, category: Category, post: Post?): Intent {
            return Intent(context, VideoRecordingTutoActivity::class.java).apply {
                putExtra("EXTRA_CATEGORY", category)
                putExtra("EXTRA_POST", post)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySingleFragmentCenteredWithBottomButtonBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val category = intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")
        val post = intent?.getParcelableExtra<Post>("EXTRA_POST")

        // With no category, neither the toolbar title nor the fragment is set, but the button
        // below is still wired and navigates with a null category.
        category?.let {
            setupToolbar(it.title ?: "")

            // The fragment is added only on first creation, so recreation does not stack a second
            // one on top of the fragment the fragment manager restores.
            if (savedInstanceState == null && post != null) {
                supportFragmentManager.beginTransaction().replace(
                        R.id.fragment_container,
                        SingleCourseFragment.newInstanceSimple(it, post)).commit()
            }
        }

        binding.button.text = getLabel(this, com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_button_start_text)
        binding.button.setOnClickListener {
            navigateTo(NavigableDestination.VideoRecording(category))
            // Finishing here means going back from the recording screen skips this tutorial.
            finish()
        }
    }
}
