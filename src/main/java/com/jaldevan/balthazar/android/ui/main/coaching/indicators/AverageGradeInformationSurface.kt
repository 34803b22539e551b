/*
 * Shows a card that explains the user's average grade, lists one colored bullet per category with
 * its formatted score, and offers up to two text buttons. The heading text and button label are
 * chosen from the flags and strings passed in. When gradeSimulatorFormId is null or empty, no
 * button is drawn. Each button first sets the shared showDialog state to false and then runs its
 * own callback, so the hosting dialog closes before the caller reacts to the click.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.components.dialogButtonLightTextStyle
import com.jaldevan.balthazar.android.ui.core.compose.components.dialogButtonTextStyle
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.testsdefrancaisv2.R

@Composable
internal fun AverageGradeInformationSurface(
    isMainContentSchoolYear: Boolean,
    libraryBookName: String?,
    gradeSimulatorFormId: String?,
    gradeSimulatorButtonLabel: String?,
    averageGradeByDisciplineDetailsToDisplay: Map<Category, Float>,
    showDialog: MutableState<Boolean>,
    onGradeSimulatorButtonClicked: () -> Unit,
    onStatsButtonClicked: () -> Unit,
) {

    // A school-year heading takes no argument; the other variant formats libraryBookName into its
    // text, using an empty string when the name is null.
    val scoreTitle = if (isMainContentSchoolYear) {
        stringResource(R.string.statsScreen_averageGrade_detail_schoolYear)
    } else {
        stringResource(
            R.string.statsScreen_averageGrade_detail_notSchoolYear,
            libraryBookName ?: ""
        )
    }

    val averageGradesByCategory = averageGradeByDisciplineDetailsToDisplay

    // The result is the heading, a newline, then "\n• title: score" for each entry in map order,
    // which leaves a blank line before the first bullet. For example, two categories give the
    // heading, a blank line and two bullet lines.
    val scoreMessage: AnnotatedString = buildAnnotatedString {
        append(scoreTitle)

        // With an empty map the message is only the heading, with no trailing newline.
        if (averageGradesByCategory.isNotEmpty()) {
            append("\n")

            averageGradesByCategory.forEach { (category, score) ->
                val title = category?.title ?: ""
                val detailMessage = "\n• $title: "
                // Only the bullet and category label take the theme color for the current context;
                // the score appended after it keeps the default text style.
                withStyle(SpanStyle(color = AppThemeManager.getComposeColorForContext(LocalContext.current))) {
                    append(detailMessage)
                }
                append(FlavorUtils.getDisplayScore(score))
            }
        }
    }

    // Without a form id the label is null. With an id and an empty or null custom label, the
    // default grade simulator title is used. Otherwise the custom label is shown as given.
    val yellowButtonLabel = if (gradeSimulatorFormId.isNullOrEmpty()) {
        null
    } else if (gradeSimulatorButtonLabel.isNullOrEmpty()) {
        stringResource(id = R.string.gradeSimulator_title)
    } else {
        gradeSimulatorButtonLabel
    }

    Surface(
        shape = RoundedCornerShape(4.dp),
        color = AppTheme.cardBackgroundColor
    ) {

        Column(
            modifier = Modifier
                .padding(paddingLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = scoreMessage)

            // This inner column fills the width and aligns its children to the end, so the buttons
            // sit on the right, 50dp below the message.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 50.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                // The stats button is also inside this check, so neither button appears without a
                // form id.
                if (gradeSimulatorFormId.isNullOrEmpty().not()) {

                    TextThemed(
                        text = yellowButtonLabel ?: "",
                        modifier = Modifier.clickable {
                            // Closing the dialog before calling the callback means the callback
                            // runs with the dialog already marked hidden.
                            showDialog.value = false
                            onGradeSimulatorButtonClicked.invoke()
                        },
                        fontSize = 16.sp,
                        style = dialogButtonTextStyle
                    )

                    Spacer(modifier = Modifier.size(paddingMedium))

                    TextThemed(
                        text = stringResource(id = R.string.statsScreen_averageGrade_detail_schoolYear_scroll_to_results),
                        modifier = Modifier.clickable {
                            // The same order as the simulator button: hide the dialog, then notify
                            // the caller.
                            showDialog.value = false
                            onStatsButtonClicked.invoke()
                        },
                        fontSize = 16.sp,
                        style = dialogButtonLightTextStyle
                    )

                }
            }
        }
    }
}
