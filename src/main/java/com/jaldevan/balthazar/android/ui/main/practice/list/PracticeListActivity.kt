package com.jaldevan.balthazar.android.ui.main.practice.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.main.practice.PracticeViewModelsFactory

/**
 * List of the practice sub-categories of a practice category, under the category's title.
 */
class PracticeListActivity : BaseComposeActivity() {

    private val viewModel by viewModels<PracticeListViewModel> { PracticeViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val category = intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)
        subscribeCommonObservers(viewModel)
        setContentWithTitle(viewModel, category?.title) {
            PracticeListScreen(viewModel)
        }
        // Loaded once, or again in a new process; after a recreation the view model keeps its
        // state.
        if (savedInstanceState == null || viewModel.dataState.value == null) {
            viewModel.loadData(category)
        }
    }

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun getStartingIntent(context: Context, category: Category?): Intent =
            Intent(context, PracticeListActivity::class.java).putExtra(EXTRA_CATEGORY, category)
    }
}
