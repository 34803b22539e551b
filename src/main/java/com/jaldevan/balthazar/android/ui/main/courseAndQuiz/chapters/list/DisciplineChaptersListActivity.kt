/*
 * Opens the chapter list of a discipline. The starting intent carries the discipline category as a
 * parcelable. onCreate reads it back to set the toolbar title and passes it to the list fragment
 * placed in the single-fragment layout.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen

/**
 * Lists the chapters of a discipline (DisciplineChaptersListFragment) under a toolbar titled with
 * the discipline.
 */
class DisciplineChaptersListActivity : BaseFragmentActivity(), IContentScreen {

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun getStartingIntent(context: Context?, parentCategory: Category?): Intent {
            return Intent(context, DisciplineChaptersListActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY, parentCategory)
                // The id also travels alone under a separate key; with a null category both extras
                // are null.
                putExtra("EXTRA_DISCIPLINE_ID", parentCategory?.id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment)
        val parentCategory = intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)
        // A missing category gives an empty title, and the fragment is then built with null.
        setupToolbar(parentCategory?.title ?: "")
        // After recreation the fragment manager restores the list itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, DisciplineChaptersListFragment.newInstance(parentCategory))
                .commit()
        }
    }
}
