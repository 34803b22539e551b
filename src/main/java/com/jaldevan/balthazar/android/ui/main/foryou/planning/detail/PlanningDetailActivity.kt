/*
 * Shows one planning assessment: a colored header band, the assessment card overlapping it, and a
 * scrollable list of its chapters with progress bars, plus a delete menu action. The activity
 * reads the assessment id from its intent and hands it to the composable screen. The screen asks
 * the view model to load it on every resume and recomposes when the view model's data state
 * changes from Loading to loaded. Deletion goes from the toolbar menu into a view model flag. The
 * screen watches that flag to open a confirmation dialog, whose confirm button removes the
 * assessment and finishes the activity.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.balthazar.android.ui.main.foryou.planning.CardDisplayAssessment
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningViewModelsFactory

class PlanningDetailActivity : BaseComposeActivity(), ColorableContext {

    override var customColorCode: String? = null

    /**
     * Created through the planning factory. The viewModels delegate keeps the same instance across
     * configuration changes, so the loaded data and the dialog flag survive rotation.
     */
    private val viewModel: PlanningDetailViewModel by viewModels { PlanningViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the intent lacks the extra. A null id makes loadAssessment return at
        // once, so the screen stays on the loading indicator.
        val assessmentId = intent?.getStringExtra(EXTRA_ASSESSMENT_ID)
        refreshToolbarAndStatusBarColor(this, null)
        // The trailing lambda is the screen's finish callback, which runs after a confirmed
        // delete.
        setContentWithTitle(
            viewModel = viewModel,
            title = getString(com.jaldevan.testsdefrancaisv2.R.string.forYou_assessments_detail_title),
            screenContent = {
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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the delete action does anything, but true is returned for every item, so each item
        // is reported as handled.
        if (item.itemId == R.id.common_delete_action) {

            // This only raises the flag; the dialog appears when the screen recomposes on it.
            viewModel.showConfirmDeleteDialog()
        }

        return true
    }

    companion object {
        private const val EXTRA_ASSESSMENT_ID = "EXTRA_ASSESSMENT_ID"
        /**
         * A null id is stored as is and leads to the loading state noted in onCreate.
         */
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

@Composable
fun PlanningDetailScreen(
    viewModel: PlanningDetailViewModel,
    assessmentId: String?,
    finish: () -> Unit,
) {
    // Reloads on every resume, not just the first, so progress made in a chapter opened from here
    // shows on return. Each reload also records another assessment-opened event.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                viewModel.loadAssessment(assessmentId)
            }
            else -> {

            }
        }
    }

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // Holds the y offset of each chapter card within the column, keyed by chapter id; all null ids
    // share the empty key. Writes change the map itself, not the state's value, so they trigger no
    // recomposition.
    val positionCards: MutableState<MutableMap<String, Int>> =
        rememberSaveable { mutableStateOf(mutableMapOf()) }
    // This is the same MutableState object the view model and the dialog use, so reading its value
    // here recomposes when the menu action sets it.
    val confirmDeleteDialog = remember { viewModel.showConfirmDeleteDialog }
    // Starting pixel height for the spacer above the chapters, used until the card has been
    // measured and replaces it.
    val paddingCardHeader = remember { mutableStateOf(
        getAsPx(90)
    ) }

    // Read through the view model's state getter, so this composable recomposes when loading
    // finishes. Holding it in a local val allows the smart casts below.
    val dataState = viewModel.dataState
    if (dataState is PlanningUIDetailDataState.Loading) {
        ScreenLoading()
    } else if (dataState is PlanningUIDetailDataState.PlanningDataLoaded) {
        // Height in dp of the colored band. The card's measurement also converts it to pixels to
        // size the spacer.
        val topBarHeight = 50
        ConstraintLayout {
            val (orangeBack, card, scrollContent) = createRefs()

            // A band in the toolbar color, 50 dp tall with only the bottom corners rounded, drawn
            // behind the top of the card.
            Box(modifier = Modifier
                .constrainAs(orangeBack) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                }
                .height(topBarHeight.dp)
                .fillMaxWidth()
                .background(
                    color = AppThemeManager.getToolbarBackgroundComposeColorForContext(context),
                    shape = RoundedCornerShape(
                        bottomStart = 22.dp, bottomEnd = 22.dp, topEnd = 0.dp, topStart = 0.dp
                    )
                )
            )

            // The chapter list starts at the bottom of the band and scrolls under the card, which
            // comes later in the layout and is drawn over it.
            Column(modifier = Modifier
                .constrainAs(scrollContent) {
                    start.linkTo(parent.start)
                    top.linkTo(orangeBack.bottom)
                }
                .verticalScroll(scrollState)) {
                // Keeps the first chapter clear of the card's overhang. For example, if the card
                // measures 400 px, getAsPx(50) gives 100 and getAsPx(10) gives 20, the spacer is
                // 400 - 100 + 20 = 320 px.
                Spacer(modifier = Modifier.height(pxToDp(paddingCardHeader.value)))
                // The index drives the chapter number label. Tapping a card asks the view model to
                // navigate to that chapter, and the card whose id equals expandedChapterId gets
                // the expanded arrow.
                dataState.chapters.forEachIndexed { index, chapterWithProgression: CategoryWithProgression ->
                    CardChapter(
                        index,
                        chapterWithProgression.chapter.title,
                        chapterWithProgression.progression,
                        { viewModel.onChapterClicked(chapterWithProgression.chapter.id) },
                        viewModel.expandedChapterId == chapterWithProgression.chapter.id,
                        modifier = Modifier
                            .padding(top = 6.dp)
                            .onGloballyPositioned { layoutInfo ->
                                positionCards.value[chapterWithProgression.chapter.id ?: ""] =
                                    layoutInfo.positionInParent().y.toInt()
                            }
                    )
                }
                // Leaves 60 dp below the last card.
                Spacer(modifier = Modifier.height(60.dp))
            }

            // Anchored to the top of the layout rather than below the band, so it overlaps the
            // band. Its measured height feeds paddingCardHeader.
            CardDisplayAssessment(
                planningEvalUIState = dataState.planningEvalState,
                modifier = Modifier
                    .padding(start = paddingScreen, end = paddingScreen)
                    .supportWideScreen()
                    .padding(top = 6.dp)
                    .constrainAs(card) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                    }.onGloballyPositioned { layoutInfo ->
                        // Chapter list starts below the part of the card that overflows the top bar
                        paddingCardHeader.value = layoutInfo.size.height - getAsPx(topBarHeight) + getAsPx(10)
                    },
            )
        }
    }

    // Shown while the shared flag is true, and the dialog receives the flag itself. Confirming
    // removes the assessment the view model last loaded, then closes the activity.
    if (confirmDeleteDialog.value) {
        SimpleDialog(
            context = context,
            showDialog = viewModel.showConfirmDeleteDialog,
            message = stringResource(R.string.forYou_assessments_detail_delete_message),
            cancelButtonLabel = stringResource(R.string.common_alert_cancelButton_text),
            confirmButtonLabel = stringResource(R.string.common_delete),
            onConfirmButtonClicked = {
                viewModel.removeAssessment()
                finish()
            }
        )
    }
}

/**
 * Converts a pixel count to dp using the density of the current composition; for example, 90 px at
 * density 2 gives 45 dp.
 */
@Composable
fun PixelToDp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }

@Composable
private fun CardChapter(
    index: Int,
    title: String?,
    progression: Float,
    onChapterClicked: () -> Unit,
    isExpanded: Boolean,
    modifier: Modifier
) {
    // A tap anywhere on the card calls onChapterClicked.
    CardView(
        onTap = { onChapterClicked() },
        modifier = modifier
            .padding(start = paddingScreen, end = paddingScreen)
            .supportWideScreen()
            .padding(top = 6.dp)
    ) {
        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            Column(modifier = Modifier.weight(1f)) {
                Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                    // Chapter numbers start at 1, so index 0 shows as chapter 1.
                    Text(
                        text = stringResource(
                            R.string.forYou_assessments_chapterNumber,
                            index + 1
                        ),
                        color = AppTheme.alternateColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // A null title shows as empty text. Weight 1 gives the title all of the row
                    // after the number.
                    Text(
                        text = title ?: "",
                        modifier = Modifier.weight(1f).padding(start = 6.dp),
                        color = colorTextDefault,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                }

                // The progress bar appears only once some progress exists; a chapter at 0 shows
                // just its title.
                if (progression > 0f) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Weights of 4 and 1 give the bar four fifths of the row width and the
                        // spacer the rest.
                        RoundedLinearProgressIndicator(
                            modifier = Modifier
                                .weight(4f)
                                .padding(top = paddingMedium, bottom = 6.dp),
                            progress = progression,
                            progressColor = AppTheme.alternateColor,
                            backgroundColor = AppTheme.cardBorderColor,
                            height = 8.dp
                        )
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
            // When expanded, the arrow is turned 360 degrees, a full turn that leaves the drawable
            // as it is; otherwise it is turned 270 degrees.
            Icon(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_arrow_down),
                contentDescription = null,
                modifier = Modifier
                    .size(25.dp)
                    .padding(start = 8.dp)
                    .rotate(if (isExpanded) 360f else 270f),
                tint = AppTheme.buttonIconColor
            )
        }
    }
}
