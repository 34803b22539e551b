package com.jaldevan.balthazar.android.ui.search

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

@Composable
fun SearchComposeView(bottomPadding: Int, viewModel: SearchViewModel, onNextPressed: () -> Unit, onBackPressed: () -> Unit) {
    val navController = rememberNavController()

    val pageMutableState = remember { viewModel.pageMutableState }
    // Starts as null, so the first composition always differs and navigates to match the current
    // page state.
    val oldPageState = remember { mutableStateOf<SearchViewModel.PageState?>(null) }

    NavHost(navController, startDestination = "search/searchResult") {

        // The results page is the start destination and has no transitions.
        composable(
            "search/searchResult",
            enterTransition = { null },
            exitTransition = { null }
        ) {
            SearchPageView(
                bottomPadding = bottomPadding,
                viewModel = viewModel,
                onNextPressed = {
                    viewModel.goToNextPage()
                    viewModel.initFilterPage()
                    onNextPressed()
                },
                onBackPressed = onBackPressed
            )
        }

        composable(
            "search/filter",
            enterTransition = {
                slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, animationSpec = tween(300, 0))
            },
            exitTransition = {
                slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, animationSpec = tween(300, 0))
            }
        ) {
            SearchFilterPageView(
                viewModel,
                onNextPressed = {
                    onBackPressed()
                    viewModel.onValidateFilterSelected()
                },
                onResetPressed = {
                    viewModel.resetFilterPage()
                },
                onBackPressed = onBackPressed
            )
        }

    }

    // Navigation follows the view model's page state. Comparing it with the last handled state
    // keeps recomposition from navigating again, which would stack another filter screen each
    // time.
    if (oldPageState.value != pageMutableState.value) {
        // Navigate to corresponding pageState
        when(pageMutableState.value) {
            is SearchViewModel.PageState.SearchResultPage -> navController.popBackStack("search/searchResult", inclusive = false)
            is SearchViewModel.PageState.FilterPage -> navController.navigate("search/filter")
            else -> {}
        }
        // Records the state just handled so the same value triggers no further navigation.
        oldPageState.value = pageMutableState.value
    }

}
