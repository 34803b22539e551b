/*
 * Hosts DisciplineListFragment in a single fragment container, built for the parent category
 * passed in the intent. The category's title also becomes the toolbar title. On first creation
 * only, an optional category id from the intent is looked up in the content datasource. The
 * navigation delegate then turns that category into a destination that opens on top of the list.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate

/**
 * Lists the disciplines (or sections, interdisciplines) below a category. When a discipline id is
 * given, that discipline is opened on top of the list on first creation.
 */
class DisciplineListActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_SELECTED_CONTENT_CATEGORY_ID = "EXTRA_SELECTED_CONTENT_CATEGORY_ID"

        /**
         * Both extras are optional. selectedContentCategory is a category id, and when it is left
         * null the activity shows only the list.
         */
        fun getStartingIntent(context: Context?, selectedContentParentCategory: Category?, selectedContentCategory: String? = null): Intent {
            return Intent(context, DisciplineListActivity::class.java).apply {
                putExtra(EXTRA_CATEGORY, selectedContentParentCategory)
                putExtra(EXTRA_SELECTED_CONTENT_CATEGORY_ID, selectedContentCategory)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment)
        val parentCategory = intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)
        // The toolbar title is empty when no parent category was passed.
        setupToolbar(parentCategory?.title ?: "")
        // After recreation the fragment manager restores the list and the opened discipline.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, DisciplineListFragment.newInstanceForCategoryChildren(parentCategory))
                .commit()
            // Runs only with an id in the intent. The delegate's callback navigates only when it
            // yields a destination, so a null result leaves the list shown alone.
            intent?.getStringExtra(EXTRA_SELECTED_CONTENT_CATEGORY_ID)?.let { selectedCategoryId ->
                val contentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
                ViewModelWithCategoryNavigationDelegate().getNavigableDestinationForCategory(
                    contentDatasource.getCategoryById(selectedCategoryId)
                ) { destination ->
                    destination?.let { navigateTo(it) }
                }
            }
        }
    }
}
