/*
 * Draws the survey-finished screen: a finished-survey image above a bold message, grouped in a
 * column that is centered in the full screen and inset by the shared screen padding. The content
 * comes only from a drawable and a string resource. JvmName fixes the name of the generated class
 * that holds this function.
 */
@file:JvmName("SurveyResultsActivityKt")

package com.jaldevan.balthazar.android.ui.main.survey

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen

@Composable
fun SurveyResultsScreen(category: Category?) {
    // The Box fills the screen and centers the column in both directions.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(paddingScreen),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription makes accessibility services treat the image as
            // decorative.
            Image(
                painter = painterResource(id = R.drawable.ic_survey_quiz_finished),
                contentDescription = null
            )
            // Fixed 50 dp gap between the image and the message.
            Spacer(
                modifier = Modifier.size(50.dp)
            )
            // The message string comes from a different R class than the drawable, so each
            // resource must exist in its own package.
            Text(
                text = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.surveyScreen_finished_message),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
