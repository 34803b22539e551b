/*
 * Shows the course-and-quiz home: a fragment hosts a Compose tree that draws an optional top ad,
 * coaching indicators, quiz-of-the-day and stats buttons, and, once disciplines have loaded, the
 * library title, a search field and a grid of disciplines. The fragment owns two view models and
 * reloads both in onResume. The composables observe the discipline view model's LiveData, so every
 * reload recomposes with new data. Clicks travel upward as lambdas from the stateless scrollable
 * content to CourseAndQuizScreen, which either navigates through the context or forwards them to
 * the view model. The toolbar title arrives through the arguments that newInstance builds.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorSection
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsComposeViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.AdData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplinesList
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplinesListData

/**
 * Fragment host whose view is a ComposeView; the screen content itself holds no fragment
 * references beyond the two view models it is given.
 */
class CourseAndQuizComposeFragment : BaseMvvmMainFragment(), IContentScreen {
    /**
     * Both view models are scoped to this fragment through viewModels, so they survive
     * configuration changes and are the same instances the Compose content observes.
     */
    private val coachingViewModel: CoachingIndicatorsComposeViewModel by viewModels { CoachingViewModelsFactory() }
    private val disciplinesViewModel: DisciplineListViewModel by viewModels { DisciplineListViewModel.Factory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The composable receives the fragment-scoped view models directly instead of creating its
        // own.
        init {
            CourseAndQuizScreen(coachingViewModel, disciplinesViewModel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing title give an empty toolbar title rather than null.
        val title = arguments?.getString(EXTRA_TITLE) ?: ""
        setupToolbar(title, false, null)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on first creation, so both data sets are reloaded
        // whenever the screen returns to the foreground; false must stay in step with
        // isMainContentSchoolYear = false in CoachingIndicatorSection.
        coachingViewModel.loadData(false)
        disciplinesViewModel.loadDataForCurrentLibraryBookHome()
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * The title is stored in the arguments so it is restored together with the fragment; a
         * null title is stored as is and read back as an empty string in onViewCreated.
         */
        fun newInstance(title: String?): CourseAndQuizComposeFragment {
            val fragment = CourseAndQuizComposeFragment()
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * At most two discipline items are placed side by side in each row of DisciplinesList.
 */
private const val MAX_DISCIPLINES_COLUMNS = 2

@Composable
fun CourseAndQuizScreen(
    coachingViewModel: CoachingIndicatorsComposeViewModel,
    disciplinesViewModel: DisciplineListViewModel
) {

    // observeAsState starts at null until the LiveData emits, so on first composition both values
    // can be null, and the content then simply draws nothing for them.
    val disciplinesListData: DataState<DisciplinesListData>? by disciplinesViewModel.disciplinesDataState.observeAsState()
    val topAutopromoAdData: AdData? by disciplinesViewModel.loadAdDataState.observeAsState()

    // Read here because navigateTo needs a Context, and the click lambdas run outside composition,
    // where LocalContext cannot be read.
    val context = LocalContext.current

    CourseAndQuizScrollableContent(
        topAutopromoAdData = topAutopromoAdData,
        disciplinesListData = disciplinesListData,
        onAdClicked = { ad ->
            if (ad != null) {
                navigateTo(context, NavigableDestination.AdClick(ad))
                disciplinesViewModel.onAdClicked(ad)
            }
        },
        onRandomQuizGlobalButtonClicked = {
            navigateTo(context, NavigableDestination.ExerciseRandomGlobal())
        },
        onStatsButtonClicked = {
            navigateTo(context, NavigableDestination.CoachingQuizResults)
        },
        onDisciplineItemClicked = { item -> disciplinesViewModel.onItemClicked(item) }
    )
}

/**
 * Stateless layout: it only renders the given data and forwards every click through its lambdas,
 * which keeps it independent of the view models.
 */
@Composable
private fun CourseAndQuizScrollableContent(
    topAutopromoAdData: AdData?,
    disciplinesListData: DataState<DisciplinesListData>?,
    onAdClicked: (ad: INomadAd?) -> Unit,
    onRandomQuizGlobalButtonClicked: () -> Unit,
    onStatsButtonClicked: () -> Unit,
    onDisciplineItemClicked: (item: DisciplineListItem) -> Unit
) {
    // Everything, the discipline grid included, scrolls together inside this one vertically
    // scrolling column.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .background(color = AppThemeManager.getLightBackgroundComposeColor())
            .padding(
                horizontal = paddingMedium,
                vertical = paddingSmall
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The ad slot is drawn only when ad data exists and actually carries an ad; the ad type is
        // read from that ad.
        topAutopromoAdData?.ad?.let { topAdInfo ->
            NomadAdView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = paddingSmall),
                customAd = topAdInfo,
                adType = topAdInfo.adType,
                onClick = onAdClicked
            )
        }

        // Same flag as the coachingViewModel.loadData(false) call of the fragment.
        CoachingIndicatorSection(isMainContentSchoolYear = false)

        // displayQuizButton is fixed to true here, so both buttons are always shown on this
        // screen.
        RowRandomQuizAndStatsButtons(
            displayQuizButton = true,
            onRandomQuizGlobalButtonClicked = onRandomQuizGlobalButtonClicked,
            onStatsButtonClicked = onStatsButtonClicked
        )

        (disciplinesListData as? DataState.Completed<DisciplinesListData>)?.result?.let { data ->

            data.libraryBookTitleForDisplay?.takeIf { it.isNotEmpty() }?.let { libraryTitle ->
                TextTitle(
                    text = libraryTitle,
                    modifier = Modifier.padding(
                        top = paddingSmall
                    )
                )
            }

            SearchBar()

            DisciplinesList(
                groups = data.listGroupedConsecutives,
                maxColumns = MAX_DISCIPLINES_COLUMNS,
                displayType = data.displayType ?: CategoryDisplayType.DEFAULT,
                onItemClicked = onDisciplineItemClicked
            )
        }
    }
}

@Composable
private fun RowRandomQuizAndStatsButtons(
    displayQuizButton: Boolean,
    onRandomQuizGlobalButtonClicked: () -> Unit,
    onStatsButtonClicked: () -> Unit
) {

    // The row's height is set to the largest intrinsic height among its buttons, and each button
    // is aligned to the top.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .padding(vertical = paddingSmall),
        horizontalArrangement = Arrangement.spacedBy(
            space = paddingMedium
        ),
        verticalAlignment = Alignment.Top
    ) {
        // The same modifier is shared by both buttons; with weight 1 each one gets half of the
        // width left after the spacing when both are shown, and the stats button alone takes the
        // full width when the quiz button is hidden.
        val buttonModifier = Modifier
            .weight(1f)
            .defaultMinSize(minWidth = 72.dp)
        if (displayQuizButton) {
            ButtonVertical(
                modifier = buttonModifier,
                icon = R.drawable.ic_course,
                text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_quizOfDay_text),
                onClick = onRandomQuizGlobalButtonClicked
            )
        }
        ButtonVertical(
            modifier = buttonModifier,
            icon = R.drawable.ic_stats,
            text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_statsButton_text),
            onClick = onStatsButtonClicked
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchBar() {
    // The typed text lives in remembered local state: it survives recomposition but is reset once
    // the field leaves composition, and no caller can read it.
    var text by remember { mutableStateOf("") }
    BasicTextField(
        value = text,
        onValueChange = {text = it},
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 36.dp)
            .padding(vertical = 8.dp)
            .background(AppTheme.cardBackgroundColor, shape = AppTheme.cardShape)
        ,
        enabled = true,
        textStyle = LocalTextStyle.current.copy(
            textAlign = TextAlign.Center,
            lineHeight = 1.em,
            platformStyle = PlatformTextStyle(
                includeFontPadding = false
            )
        ),
        decorationBox = { innerTextField ->
            TextFieldDefaults.TextFieldDecorationBox(
                value = text,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = remember { MutableInteractionSource() },
                placeholder = {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_disciplines_searchText),
                        textAlign = TextAlign.Center
                    )
                },
                contentPadding = PaddingValues(8.dp),
                // The background is drawn by the text field's modifier
                container = {}
            )
        })
}

@Composable
@Preview(showBackground = true)
fun previewSearchBar() {
    AppTheme {
        SearchBar()
    }
}
