/*
 * Renders a sub-chapter screen that lists its exercises as a vertical timeline, offers a link to a
 * related course sub-chapter, and shows a result summary once the category is finished.
 * SubChapterExerciseQuizScreen reads a ready-made SubChapterContentUiState, keeps no state of its
 * own, and sends user actions back to ChapterV2ViewModel through onItemClicked and
 * onCategoryClicked. Each exercise is drawn by SubChapterContentExerciseRow, which derives its
 * icon, connector lines and trailing score or status label from the item's progression. TextScore
 * colors a score given out of 100 and is shared by the rows and the summary.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorScoreBad
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorScoreGood
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CardSubChapter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CustomerBannerItemView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModel
import com.jaldevan.balthazar.android.R
import com.jaldevan.testsdefrancaisv2.R as TestsR

/**
 * Lays out, top to bottom: the banner, a card holding the sub-chapter header and exercise rows, an
 * optional course button, and an optional result block.
 */
@Composable
fun SubChapterExerciseQuizScreen(
    viewModel: ChapterV2ViewModel,
    data: ChapterV2ViewModel.UIState.SubChapterContentUiState,
    icon: CategoryWithIcon?
) {
    ScreenContentScrollableColumn {

        CustomerBannerItemView(icon, viewModel)

        CardView(modifier = Modifier
            .padding(horizontal = 0.dp, vertical = paddingMedium),
            elevation = 0.dp) {

            // The header sits above a full-width divider that separates it from the exercise rows
            // below.
            CardSubChapter(data.subChapter, false) {}
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = cardBorderWidth,
                color = AppTheme.cardBorderColor
            )

            // Only ExerciseItem entries are drawn, and other item kinds in data.items are skipped.
            // Each row's click passes that same item to the view model.
            data.items.forEach { item ->
                if (item is CategoryContentDisplayItem.ExerciseItem) {
                    SubChapterContentExerciseRow(item) {
                        viewModel.onItemClicked(item)
                    }
                }
            }
        }

        // The button exists only when linkedCourseSubChapter is non-null; clicking it opens that
        // sub-chapter through onCategoryClicked.
        data.linkedCourseSubChapter?.also { linkedCourseSubChapter ->
            ColoredLargeButton(modifier = Modifier
                .padding(horizontal = 0.dp, vertical = paddingMedium),
                label = stringResource(TestsR.string.courseAndQuiz_quizScreen_course_link_action_tablet_text),
                onClick = {
                    viewModel.onCategoryClicked(linkedCourseSubChapter)
                },
                iconResourceId = R.drawable.ic_course,
                color = AppTheme.alternateColor)
        }

        // A null categoryProgression compares unequal to true, so the result block is hidden until
        // a progression exists and reports the category finished.
        if (data.subChapter.categoryProgression?.isCategoryFinished == true) {
            Text(
                text = stringResource(TestsR.string.mon_resultat),
                modifier = Modifier
                    .padding(horizontal = 0.dp, vertical = paddingMedium),
                fontSize = 20.sp,
                fontWeight = FontWeight.ExtraBold
            )

            CardRow(
                modifier = Modifier
                    .fillMaxWidth(),
                containerColor = AppTheme.alternateLightColor.copy(alpha = 0.3f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title all remaining width so the score stays at the row's
                // end. A missing parent category shows an empty title.
                Text(
                    text = data.subChapter.parentCategory?.title ?: "",
                    modifier = Modifier
                        .padding(horizontal = 14.dp, vertical = 14.dp)
                        .weight(1f),
                    fontSize = 18.sp
                )
                // A missing progression falls back to 0, which TextScore colors as a bad score.
                TextScore(
                    modifier = Modifier
                        .padding(end = paddingMedium),
                    scoreOver100 = data.subChapter.categoryProgression?.scoreOver100 ?: 0f,
                    fontSize = 28.sp
                )
            }
        }
    }
}

/**
 * Draws one clickable exercise row: a status icon with connector lines, the title, and either a
 * score or an in-progress label on the right.
 */
@Composable
fun SubChapterContentExerciseRow(
    item: CategoryContentDisplayItem.ExerciseItem,
    onClicked: () -> Unit
) {

    val alternateColor = AppTheme.alternateColor
    // With no key, remember computes the translucent color once and keeps it across recompositions
    // of this row.
    val inProgressColor = remember { alternateColor.copy(alpha = 0.3f) }
    val notCompletedColor = AppTheme.textLighterColor

    val exerciseProgression = item.exerciseProgression
    // Both flags are false when the item has no progression. Everywhere below, showScore is tested
    // before showInProgress, so a finished state wins.
    val showScore = exerciseProgression?.isFinished() ?: false
    val showInProgress = item.exerciseProgression?.status == ExerciseProgressionStatus.IN_PROGRESS

    ConstraintLayout(
        modifier = Modifier
            .clickable { onClicked() }
            .fillMaxWidth()
    ) {
        // Refs for composables that are not emitted, such as a missing divider or score, are never
        // bound, and the title links to scoreView or textStatus only when that view is shown.
        val (divider1, divider2, iconCheck, textTitle, scoreView, textStatus) = createRefs()

        // The upper connector is skipped for the first row of a group. With countInParent = 3, row
        // 0 gets only the lower line, row 1 both lines, and row 2 only the upper line, which joins
        // the icons into one timeline.
        if (item.countInParent > 1 && item.indexInParent > 0) {
            VerticalDivider(
                modifier = Modifier.constrainAs(divider1) {
                    top.linkTo(parent.top)
                    // The 2dp margin leaves a small gap between the line and the icon.
                    bottom.linkTo(iconCheck.top, margin = 2.dp)
                    start.linkTo(iconCheck.start)
                    end.linkTo(iconCheck.end)
                    height = Dimension.fillToConstraints
                    width = Dimension.wrapContent
                },
                thickness = 1.dp,
                color = if (item.isLockedByPreviousQuiz) notCompletedColor
                else alternateColor
            )
        }

        // The 16dp icon is centered vertically at 20dp from the start, so both connectors center
        // on it through their start and end links.
        Icon(
            modifier = Modifier.constrainAs(iconCheck) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start, margin = 20.dp)
                height = Dimension.value(16.dp)
                width = Dimension.value(16.dp)
            },
            painter = painterResource(if (showScore) R.drawable.ic_check_round_on
                else if (showInProgress) R.drawable.ic_circle_vector
                else R.drawable.ic_check_round_off),
            contentDescription = "",
            tint = if (showScore) alternateColor
            else if (showInProgress) inProgressColor
            else notCompletedColor
        )

        val dividerColor = if (exerciseProgression?.isFinished() == true) alternateColor
        else notCompletedColor
        // The lower connector is skipped for the last row, and a group of one row gets neither
        // line.
        if (item.countInParent > 1 && item.indexInParent < item.countInParent - 1) {
            VerticalDivider(
                modifier = Modifier.constrainAs(divider2) {
                    top.linkTo(iconCheck.bottom, margin = 2.dp)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(iconCheck.start)
                    end.linkTo(iconCheck.end)
                    height = Dimension.fillToConstraints
                    width = Dimension.wrapContent
                },
                thickness = 1.dp,
                color = dividerColor
            )
        }

        TextWithPremiumIndicator(
            modifier = Modifier.constrainAs(textTitle) {
                top.linkTo(parent.top, 16.dp)
                bottom.linkTo(parent.bottom, 16.dp)
                start.linkTo(parent.start, margin = 60.dp)
                // The title ends 20dp before whichever trailing view is shown, or before the
                // parent's end. With fillToConstraints width, long titles wrap instead of
                // overlapping the score or label.
                end.linkTo(if (showScore) scoreView.start
                else if (showInProgress) textStatus.start
                else parent.end,
                    margin = 20.dp)
                height = Dimension.wrapContent
                width = Dimension.fillToConstraints
            },
            text = item.title ?: "",
            lockStatus = item.contentLockStatus,
            fontSize = 15.sp
        )

        // showScore is true only when isFinished() returned true on a non-null progression, so the
        // 0f fallback below only satisfies the nullable type.
        if (showScore) {
            TextScore(
                modifier = Modifier.constrainAs(scoreView) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end, margin = 20.dp)
                    height = Dimension.wrapContent
                    width = Dimension.wrapContent
                },
                scoreOver100 = exerciseProgression?.scoreOver100 ?: 0f,
                fontSize = 15.sp
            )
        }

        // The in-progress label occupies the same right-hand slot as the score.
        if (showInProgress) {
            Text(modifier = Modifier.constrainAs(textStatus) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end, margin = 20.dp)
                height = Dimension.wrapContent
                width = Dimension.wrapContent
            },
                text = stringResource(TestsR.string.common_progression_in_progress_label),
                fontStyle = FontStyle.Italic,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * Shows a score given out of 100 in bold, using a color chosen from its mark out of 20.
 */
@Composable
fun TextScore(
    modifier: Modifier = Modifier,
    scoreOver100: Float,
    fontSize: TextUnit = 14.sp
) {

    // Mark out of 20, used to pick the score color
    val score = scoreOver100 / 5
    // Both bounds are strict. For example, 45 gives 9 and the bad color, 50 gives 10 and the
    // neutral color, 65 gives 13 and still the neutral color, and 70 gives 14 and the good color.
    val color = if (score < 10f) colorScoreBad else if (score > 13f) colorScoreGood
    else AppTheme.textLighterColor

    // The displayed text comes from the raw out-of-100 value, so the division by 5 affects only
    // the color.
    Text(
        modifier = modifier,
        text = FlavorUtils.getDisplayScore(scoreOver100),
        color = color,
        fontSize = fontSize,
        fontWeight = FontWeight.Bold
    )
}
