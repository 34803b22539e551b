/*
 * Shows the user's surveys as a list of tappable cards. The activity hosts a Compose screen with a
 * title and reloads its view model's data on every resume. SurveyListScreen observes the view
 * model's dataState: it shows a loading screen while the state is null or Loading, one row per
 * survey once Completed, and closes the activity when the completed list is empty. Finished
 * surveys are drawn in a lighter colour with a check icon, and each tap is handed back to the view
 * model's onSurveyClicked.
 */
package com.jaldevan.balthazar.android.ui.main.survey

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState

/**
 * List of the surveys of the main library book; a finished survey opens its results, another one
 * its quiz.
 */
class SurveyListActivity : BaseComposeActivity() {

    companion object {
        fun getStartingIntent(context: Context): Intent =
            Intent(context, SurveyListActivity::class.java)
    }

    /**
     * Created by SurveyViewModelsFactory and scoped to this activity, so it survives configuration
     * changes and is the same instance the screen observes.
     */
    private val viewModel by viewModels<SurveyListViewModel> { SurveyViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title comes from the R class of com.jaldevan.testsdefrancaisv2, not from the
        // imported R that supplies the check drawable.
        setContentWithTitle(viewModel, getString(com.jaldevan.testsdefrancaisv2.R.string.menuScreen_survey_title)) {
            SurveyListScreen(viewModel)
        }
        setNavigationCloseIconForToolbar()
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on each return, so a survey finished meanwhile shows as finished.
        viewModel.loadData()
    }
}

@Composable
fun SurveyListScreen(viewModel: SurveyListViewModel) {

    // observeAsState yields null until the LiveData first emits, which is why null is handled like
    // Loading below.
    val dataState = viewModel.dataState.observeAsState().value

    // Any other DataState subtype falls to the empty else branch and leaves the screen blank.
    when (dataState) {
        null,
        is DataState.Loading -> {
            ScreenLoading()
        }
        is DataState.Completed -> {
            val listItems = dataState.result
            if (listItems.isNotEmpty()) {
                // Rows are keyed by position, as in "survey-0" and "survey-1", so keys stay unique
                // even if two surveys share a category, but a key follows the index rather than
                // the survey if the order changes.
                ScreenContentLazyColumn(
                    modifier = Modifier.padding(paddingScreen).supportWideScreen(),
                    content = {
                        itemsIndexed(listItems, key = { index, _ -> "survey-" + index }) { _, data ->
                            RowSurvey(
                                title = data.category.title,
                                isSurveyFinished = data.isFinished,
                                onClicked = {
                                    viewModel.onSurveyClicked(data)
                                }
                            )
                        }
                    }
                )
            } else {
                // No survey
                val activity = LocalContext.current as? Activity
                // The cast gives null when the composition's context is not an Activity; the safe
                // call then skips finish and the screen stays blank.
                activity?.finish()
            }
        }
        else -> {

        }
    }
}

@Composable
private fun RowSurvey(title: String?, isSurveyFinished: Boolean, onClicked: () -> Unit) {
    // The card spans the full width, with vertical spacing only between rows.
    CardRow(
        onClick = onClicked,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = paddingSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1F) lets the title take the width left beside the 20dp icon, with a 10dp gap
        // before it, so the check stays at the right edge.
        if (isSurveyFinished) {
            Text(
                title ?: "", modifier = Modifier
                    .weight(1F)
                    .padding(end = 10.dp),
                color = AppTheme.textLighterColor
            )
            Icon(
                painter = painterResource(id = R.drawable.check_white_rounded),
                contentDescription = "",
                tint = AppTheme.textLighterColor,
                modifier = Modifier.size(20.dp)
            )
        } else {
            // A null title is drawn as an empty string here, as in the finished branch.
            Text(title ?: "")
        }
    }
}
