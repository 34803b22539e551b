/*
 * Hosts a two-page Compose search screen, with results and filters, driven by
 * SearchViewModel.pageMutableState. The activity keeps the toolbar title in step with the page and
 * routes back presses: on the filter page they return to results, and otherwise they finish the
 * activity. A global layout listener measures how much of the window is hidden and writes that
 * height into bottomPadding, which reaches SearchPageView. SearchComposeView turns each page-state
 * change into a single navigate or pop on its NavHost.
 */
package com.jaldevan.balthazar.android.ui.search

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.ViewTreeObserver
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.testsdefrancaisv2.R

class SearchActivity : BaseComposeActivity(), ColorableContext {

    /**
     * Holds the last height gap below the 150 dp threshold. That gap is subtracted from larger
     * gaps so the padding counts only the extra hidden height.
     */
    private var navMargin = 0
    /**
     * This is Compose state, so writes from the layout listener recompose the content that reads
     * it.
     */
    internal val bottomPadding = mutableStateOf(0)
    /**
     * Resolved on first access. If the registered service is not an ILibraryBookContentDatasource,
     * the cast throws.
     */
    override val customColorCode: String? by lazy {
        val libraryBookContentService =
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        initCustomColor(libraryBookContentService)
    }
    internal val viewModel: SearchViewModel by viewModels { SearchViewModelsFactory(this) }

    companion object {
        fun getStartingIntent(context: Context) = Intent(context, SearchActivity::class.java)
    }

	/**
	 * Example with 150 dp = 450 px: a root of 2000 and a visible 1900 give a gap of 100, so
	 * navMargin becomes 100 and the padding is 0. A visible 1100 gives a gap of 900, so the
	 * padding is 800. A gap of exactly 450 leaves navMargin unchanged and sets the padding to 0.
	 */
	private val globalLayoutListener =
		ViewTreeObserver.OnGlobalLayoutListener {
			//visibleFrame will be populated with the coordinates of your view that are still visible.
			val visibleFrame = Rect()
			window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
			val heightDiff: Int = (currentView?.rootView?.height ?: 0) - visibleFrame.height()
			if (heightDiff < UIUtils.dpToPx(this, 150))
				navMargin = heightDiff

			bottomPadding.value =
				if (heightDiff > UIUtils.dpToPx(this, 150)) (heightDiff - navMargin) else 0
		}

	/**
	 * goToBackPage returns to the results page, so the results title is restored here.
	 */
	internal fun onPageBackPressed() {
		if (viewModel.pageMutableState.value is SearchViewModel.PageState.FilterPage){
			viewModel.goToBackPage()
			title = getString(R.string.searchScreen_navBar_title)
		}else{
			finish()
		}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshToolbarAndStatusBarColor(activity = this, toolbarView = null)
        setContentWithTitle(
            viewModel = viewModel,
            title = getString(R.string.searchScreen_navBar_title),
            onClickAction = { onPageBackPressed() },
        ) {
            Scaffold { _ ->
                SearchComposeView(
                    bottomPadding = bottomPadding.value,
                    viewModel = viewModel,
						onNextPressed = { title = getString(R.string.searchScreen_filters_title) },
                        onBackPressed = { onPageBackPressed() })
            }
        }
        // The listener is attached only after setContentWithTitle. If currentView is still null
        // here, nothing is registered and bottomPadding stays 0.
        currentView?.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        viewModel.trackSearchBarClicked()
    }


    override fun onDestroy() {
        // The same listener instance is removed so the view tree stops calling into this activity.
        currentView?.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroy()
    }
}

@Composable
fun SearchComposeView(bottomPadding: Int, viewModel: SearchViewModel, onNextPressed: () -> Unit, onBackPressed: () -> Unit) {
    val navController = rememberNavController()

    val pageMutableState = remember { viewModel.pageMutableState }
    // This starts as null, so the first composition always runs the navigation check below.
    val oldPageState = remember { mutableStateOf<SearchViewModel.PageState?>(null) }

    NavHost(navController, startDestination = "search/searchResult") {

        composable(
            "search/searchResult",
            enterTransition = { null },
            exitTransition = { null }
        ) {
            // Order matters here: page state advances first, then the filter page is prepared,
            // then the activity title changes.
            SearchPageView(
                bottomPadding = bottomPadding,
                viewModel = viewModel,
                onFilterBtnPressed = {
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
            // On validate, onBackPressed runs first and moves the view model back to results. Only
            // after that are the selected filters applied.
            SearchFilterPageView(
                viewModel,
                onValidate = {
                    onBackPressed()
                    viewModel.onValidateFilterSelected()
                },
                onResetFilters = {
                    viewModel.resetFilterPage()
                },
                onBackPressed = onBackPressed
            )
        }

    }

    // Navigation happens during composition. It is guarded by oldPageState, so each new state
    // triggers at most one navigate or pop. Popping non-inclusively keeps the results destination
    // on the stack. Any other PageState is recorded but causes no navigation.
    if (oldPageState.value != pageMutableState.value) {
        // Navigate to corresponding pageState
        when(pageMutableState.value) {
            is SearchViewModel.PageState.SearchResultPage -> navController.popBackStack("search/searchResult", inclusive = false)
            is SearchViewModel.PageState.FilterPage -> navController.navigate("search/filter")
            else -> {}
        }
        oldPageState.value = pageMutableState.value
    }

}
