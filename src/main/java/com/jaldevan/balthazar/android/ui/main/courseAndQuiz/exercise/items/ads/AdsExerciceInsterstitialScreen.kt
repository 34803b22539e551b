/*
 * Shows one ad page inside the exercise flow. When it is composed, it asks the delegate to load
 * the ad for the page. It then observes the delegate's adState. While that state is null, a loader
 * fills the main area. Once an ad arrives, it is rendered and clicks on it go to the view model. A
 * text button below the ad always lets the user skip to the next item through the delegate.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ads

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState

import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.AdsPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.testsdefrancaisv2.R

@Composable
fun AdsExerciseInterstitialScreen(viewModel: ExerciseViewModel,
                                  delegate: AdsExerciseInterstitalDelegate,
                                  adInfo: AdsPageInfo) {
    // Keyed on Unit, so loadData runs once each time this screen enters the composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        delegate.loadData(adInfo)
    }

    // This is null before any ad is set and again after a failed load, so both cases show the
    // loader.
    val state by delegate.adState.observeAsState()

    Column(
            modifier = Modifier
                    .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        // weight(1F) gives the ad box all the height the skip text leaves free, which keeps the
        // text at the bottom.
        Box(contentAlignment = Alignment.Center,
                modifier = Modifier
                        .supportWideScreen()
                        .weight(1F)) {
            state?.let { ad ->
                NomadAdView(modifier = Modifier
                        .padding(horizontal = paddingSmall, vertical = paddingSmall)
                        .fillMaxWidth(),
                        customAd = ad,
                        adType = ad.adType,
                        onClick = {
                            viewModel.onAdClicked(ad)
                        })
            } ?: LoaderView()
        }

        Text(text = stringResource(id = R.string.courseAndQuiz_quizScreen_pass_question_button_text),
                modifier = Modifier
                        .padding(top = 4.dp, bottom = 16.dp)
                        .clickable {
                            // This is the same path the delegate takes to skip the page on its own
                            // after a failed load.
                            delegate.onSkipAdButtonClicked()
                        },
                textAlign = TextAlign.Center
        )
    }
}
