/*
 * Opens a DisciplineListFragment for one of two sources: a Category passed as a parcelable intent
 * extra, or a LibraryBook that getStartingIntent leaves in SharedSessionBundle.tempData. onCreate
 * checks the intent extra first, so a category wins even if tempData still holds a book. The
 * fragment is added only on a fresh start. After recreation the fragment manager restores the
 * fragment, and the toolbar title comes back from the saved state bundle.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragment

class LibraryBookHomeActivity: BaseFragmentActivity() {

    private var toolbarTitle: String? = null
    private var libraryBookId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_fragment_centered)
        // This is null on a fresh start and is overwritten by one of the branches below. After
        // recreation those branches are skipped, so this saved value is the only source of the
        // title.
        toolbarTitle = savedInstanceState?.getString(STATE_TOOLBAR_TITLE)

        if(intent?.getParcelableExtra<Category>(EXTRA_CATEGORY) != null) {
            if (savedInstanceState == null) {
                val category = intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)
                if (category != null) {
                    val disciplineListFragment =
                        DisciplineListFragment.newInstanceForCategoryChildren(category)
                    supportFragmentManager.beginTransaction().replace(
                        R.id.fragment_container,
                        disciplineListFragment
                    ).commit()

                    toolbarTitle = category.title
                }
            }
        }
        else{
            if (savedInstanceState == null) {
                // A type check on the shared slot. If something else overwrote tempData, no
                // fragment is added and the toolbar gets an empty title.
                if(SharedSessionBundle.tempData is LibraryBook) {
                    libraryBookId = (SharedSessionBundle.tempData as LibraryBook).id
                    val disciplineListFragment =
                        DisciplineListFragment.newInstanceForLibraryBookExtraContent(SharedSessionBundle.tempData as LibraryBook)
                    supportFragmentManager.beginTransaction().replace(
                        R.id.fragment_container,
                        disciplineListFragment
                    ).commit()
                    toolbarTitle = (SharedSessionBundle.tempData as LibraryBook).title
                }
            }
        }

        // Gets an empty string when neither source gave a title.
        setupToolbar(toolbarTitle ?: "")

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_TOOLBAR_TITLE, toolbarTitle)
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val STATE_TOOLBAR_TITLE = "STATE_TOOLBAR_TITLE"

        fun getStartingIntent(context: Context, libraryBook: LibraryBook): Intent {
            val intent = Intent(context, LibraryBookHomeActivity::class.java)
            // The book does not travel in the intent. It sits in the shared tempData slot until
            // onCreate reads it, so any other write to that slot before then replaces it.
            SharedSessionBundle.tempData = libraryBook
            return intent
        }

        fun getStartingIntent(context: Context, category: Category): Intent {
            val intent = Intent(context, LibraryBookHomeActivity::class.java)
            intent.putExtra(EXTRA_CATEGORY, category)
            return intent
        }
    }
}
