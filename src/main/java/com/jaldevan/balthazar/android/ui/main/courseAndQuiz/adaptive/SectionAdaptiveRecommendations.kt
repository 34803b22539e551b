/*
 * Draws the recommendation block from an AdaptiveResult and hands all tracking and navigation
 * decisions to the ViewModelWithAdaptiveRecommendations passed in. The selected level group lives
 * in remembered state keyed on the result, and it picks which recommendation list the cards show.
 * A click goes to the model, which calls back with a destination, and that destination is then
 * posted through postNavigationDestinationFromAdaptive.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChapterRecommended
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

/**
 * The adaptive recommendations after a chapter: the chapters recommended for the member's level
 * (with a tab per level group when several have recommendations), the essential sheet and the
 * challenge. A click goes through the screen model, which shows the destination.
 */
@Composable
fun SectionAdaptiveRecommendations(result: AdaptiveResult, viewModel: ViewModelWithAdaptiveRecommendations) {
    // Only level groups with at least one next step recommended get a tab, sorted by enum order. A
    // null map gives an empty list. Example: LOW with none, and MEDIUM and HIGH with some, gives
    // [MEDIUM, HIGH], so two chips.
    val levelGroups = result.mapBestRecommendationsByLevel
        ?.filterValues { it.topBestNextStepsRecommended.isNotEmpty() }
        ?.keys?.sortedBy { it.ordinal }
        .orEmpty()
    // Keyed on result, so a new result resets the selection to the member's own group, or else to
    // the first tab. It stays null when both are absent.
    var levelGroupSelected by remember(result) { mutableStateOf(result.levelGroup ?: levelGroups.firstOrNull()) }
    // With no selected group, the cards fall back to the recommendations from all levels.
    val recommendations = levelGroupSelected?.let { result.getTopBestRecommendationsForLevel(it) }
        ?: result.topBestRecommendationsFromAllLevels

    val onRecommendationClicked: (BestCategoryRecommended) -> Unit = { recommendation ->
        viewModel.onAdaptiveRecommendationClicked(recommendation, levelGroupSelected) { destination ->
            viewModel.postNavigationDestinationFromAdaptive(destination)
        }
    }

    // Nothing is drawn, not even the title, when there is no recommendation, no essential and no
    // challenge.
    if (recommendations.isEmpty() && result.bestEssential == null && result.bestChallengeRecommended == null) {
        return
    }
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = paddingMedium)) {
        Text(
            text = stringResource(R.string.content_adaptiveRecommendations_title),
            modifier = Modifier.padding(bottom = paddingSmall),
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        // The chips appear only when at least two groups have recommendations; with a single group
        // there is nothing to switch to.
        if (levelGroups.size > 1) {
            Row(modifier = Modifier.padding(bottom = paddingSmall)) {
                // A chip first updates the local selection, which recomposes with that group's
                // list, and then informs the model. The model ignores a group equal to the one it
                // already holds.
                levelGroups.forEach { levelGroup ->
                    FilterChip(
                        selected = levelGroup == levelGroupSelected,
                        onClick = {
                            levelGroupSelected = levelGroup
                            viewModel.onAdaptiveLevelGroupSelected(levelGroup)
                        },
                        label = { Text(text = stringResource(levelGroupLabel(levelGroup))) },
                        modifier = Modifier.padding(end = paddingSmall)
                    )
                }
            }
        }
        recommendations.forEach { recommendation ->
            RecommendationCard(
                title = viewModel.getRecommendedCategory(recommendation)?.title,
                subtitle = recommendationSubtitle(recommendation),
                onClick = { onRecommendationClicked(recommendation) }
            )
        }
        // The essential and challenge cards come after the level list and do not change with the
        // selected tab.
        result.bestEssential?.let { essential ->
            RecommendationCard(
                title = viewModel.getRecommendedCategory(essential)?.title,
                subtitle = stringResource(R.string.content_adaptiveRecommendations_essential_title),
                onClick = { onRecommendationClicked(essential) }
            )
        }
        // A challenge has its own title and click path, so it skips both getRecommendedCategory
        // and onAdaptiveRecommendationClicked.
        result.bestChallengeRecommended?.let { challenge ->
            RecommendationCard(
                title = challenge.title,
                subtitle = stringResource(R.string.content_adaptiveRecommendations_challenge_title),
                onClick = {
                    viewModel.onAdaptiveChallengeClicked(challenge) { destination ->
                        viewModel.postNavigationDestinationFromAdaptive(destination)
                    }
                }
            )
        }
    }
}

/**
 * Popular takes priority over completion. A completion is shown only when above zero, as a whole
 * percentage clamped to 0..100. Example: 0.456 gives 45, and 1.2 gives 100.
 */
@Composable
private fun recommendationSubtitle(recommendation: BestChapterRecommended): String? {
    val completion = recommendation.chapterCompletion
    return when {
        recommendation.isPopularChapter() -> stringResource(R.string.content_adaptiveRecommendations_popular_text)
        completion != null && completion > 0f ->
            stringResource(R.string.content_adaptiveRecommendations_completion_text, (completion * 100).toInt().coerceIn(0, 100))
        else -> null
    }
}

/**
 * The when has no else branch, so any value added to the enum must get its label here.
 */
private fun levelGroupLabel(levelGroup: AdaptiveIRTLevelGroup): Int = when (levelGroup) {
    AdaptiveIRTLevelGroup.LOW -> R.string.content_adaptiveRecommendations_level_low
    AdaptiveIRTLevelGroup.MEDIUM -> R.string.content_adaptiveRecommendations_level_medium
    AdaptiveIRTLevelGroup.HIGH -> R.string.content_adaptiveRecommendations_level_high
}

/**
 * A full-width clickable card. A null title draws as empty text, and a null subtitle leaves out
 * the second line.
 */
@Composable
private fun RecommendationCard(title: String?, subtitle: String?, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = paddingSmall / 2)
            .clickable(onClick = onClick)
    ) {
        Column(modifier = Modifier.padding(paddingMedium), horizontalAlignment = Alignment.Start) {
            Text(text = title ?: "", fontWeight = FontWeight.Bold)
            subtitle?.let {
                Text(text = it, color = colorTextLighter, fontSize = 13.sp)
            }
        }
    }
}
