/*
 * Composable that renders whatever the app navigation builds for the share-to-parents banner
 * destination.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import androidx.compose.runtime.Composable

import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination

@Composable
fun ShareToParentsBannerDestination() {
    AppNavigation.buildComposable(destination = NavigableDestination.ShareToParentsBanner)
}
