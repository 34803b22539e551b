package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.activity.viewModels

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningViewModelsFactory

/**
 * Shows one planning assessment, chosen by the id passed through getStartingIntent.
 */
class PlanningDetailActivity : BaseComposeActivity(), ColorableContext {

    override var customColorCode: String? = null

    /**
     * Built through PlanningViewModelsFactory so the view model receives the planning services it
     * needs.
     */
    private val viewModel: PlanningDetailViewModel by viewModels { PlanningViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // May be null. loadAssessment returns early on null, leaving the data state at Loading.
        val assessmentId = intent?.getStringExtra(EXTRA_ASSESSMENT_ID)
        refreshToolbarAndStatusBarColor(this, null)
        // The trailing lambda closes the activity when the screen asks to leave.
        setContentWithTitle(
            viewModel = viewModel,
            titleToolbar = getString(com.jaldevan.testsdefrancaisv2.R.string.forYou_assessments_detail_title),
            content = {
                PlanningDetailScreen(
                    viewModel,
                    assessmentId
                )
                { finish() }
            }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_delete, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Delete does not remove anything here; it only raises the confirmation dialog flag. Every
     * item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.common_delete_action) {

            viewModel.showConfirmLeaveFamilyDialog()
        }

        return true
    }

    companion object {
        /**
         * Same key for writing in getStartingIntent and reading in onCreate.
         */
        private const val EXTRA_ASSESSMENT_ID = "EXTRA_ASSESSMENT_ID"
        fun getStartingIntent(
            context: Context,
            assessmentId: String?,
        ): Intent {
            val intent = Intent(context, PlanningDetailActivity::class.java)
            intent.putExtra(EXTRA_ASSESSMENT_ID, assessmentId)
            return intent
        }
    }
}
