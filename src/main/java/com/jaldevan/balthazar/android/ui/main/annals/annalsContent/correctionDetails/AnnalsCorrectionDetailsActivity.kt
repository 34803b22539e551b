/*
 * Opens one correction post in a PDFViewerFragment placed in the single fragment container of the
 * shared loader and error layout. Every input comes from the intent extras that getStartingIntent
 * writes. The toolbar is set up before the post check, so even an activity that is about to finish
 * gets its title. The main annals category id extra is public and is not read in onCreate.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentWithLoaderAndErrorBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerFragment

/**
 * Shows one annals correction post (its PDF) under the title of its correction category. Without
 * a post the activity finishes.
 */
class AnnalsCorrectionDetailsActivity : BaseFragmentActivity() {

    private lateinit var binding: ActivitySingleFragmentWithLoaderAndErrorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentWithLoaderAndErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val post = intent?.getParcelableExtra<Post>(EXTRA_POST)
        // The title falls back from the correction category title to the post title, then to an
        // empty string.
        setupToolbar(intent?.getStringExtra(EXTRA_CORRECTION_CATEGORY_TITLE) ?: post?.title ?: "")

        if (post == null) {
            finish()
            return
        }
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container,
                    PDFViewerFragment.newInstanceForPost(intent?.getParcelableExtra(EXTRA_PARENT_CATEGORY), post, null))
                .commit()
        }
    }

    companion object {
        /**
         * Public so that other code can read this extra; the other keys are private.
         */
        const val EXTRA_MAIN_ANNALS_CATEGORY_ID = "EXTRA_MAIN_ANNALS_CATEGORY_ID"
        private const val EXTRA_CORRECTION_CATEGORY_TITLE = "EXTRA_CORRECTION_CATEGORY_TITLE"
        private const val EXTRA_POST = "EXTRA_POST"
        private const val EXTRA_PARENT_CATEGORY = "EXTRA_PARENT_CATEGORY"

        fun getStartingIntent(context: Context, mainAnnalsCategoryId: String?, correctionCategoryTitle: String?,
                              post: Post?, parentCategory: Category?): Intent =
            Intent(context, AnnalsCorrectionDetailsActivity::class.java)
                .putExtra(EXTRA_MAIN_ANNALS_CATEGORY_ID, mainAnnalsCategoryId)
                .putExtra(EXTRA_CORRECTION_CATEGORY_TITLE, correctionCategoryTitle)
                .putExtra(EXTRA_POST, post)
                .putExtra(EXTRA_PARENT_CATEGORY, parentCategory)
    }
}
