package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonHorizontal
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedBorderButtonWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

/**
 * Full-width quiz-of-the-day button with 16dp top padding and no bottom padding, so the element
 * below sets its own gap.
 */
@Composable
private fun RandomQuizButton(onClick: () -> Unit) {
    ButtonHorizontal(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = paddingSmall,
                top = 16.dp,
                end = paddingSmall, bottom = 0.dp
            ),
        iconId = R.drawable.ic_daily_quiz,
        text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_quizOfDay_text),
        onClick = onClick
    )
}

/**
 * Sits only 8dp below the element above, tighter than the quiz button's 16dp.
 */
@Composable
private fun SubscribeButton(onClick: () -> Unit) {
    ThemedBorderButtonWithIcon(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = paddingSmall, top = 8.dp, end = paddingSmall, bottom = 0.dp),
        text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_subscribeButton_text),
        onClick = onClick,
        iconId = com.jaldevan.testsdefrancaisv2.R.drawable.ic_nomadplus_diamant,
        tintIcon = false
    )
}
