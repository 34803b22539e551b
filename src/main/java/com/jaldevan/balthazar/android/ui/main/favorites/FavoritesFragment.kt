/*
 * Shows the user's favorites as a Compose screen hosted in a fragment. The fragment gets its
 * FavoritesViewModel through FavoritesViewModelsFactory and hands it to FavoritesScreen.
 * FavoritesScreen asks the model to load on each resume and renders from its dataState LiveData. A
 * completed, non-empty result becomes a lazy list of RowFavorite cards, an empty one becomes an
 * empty-state view with an action button, and anything else shows a loader. Row taps and star taps
 * go back to the model.
 */
package com.jaldevan.balthazar.android.ui.main.favorites

import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.greenyBlue
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherLayout
import com.jaldevan.testsdefrancaisv2.R

class FavoritesFragment : BaseComposeMainFragment() {

    /**
     * Created lazily on first access and scoped to this fragment; the factory is used only when
     * the fragment's ViewModelStore has no instance yet.
     */
    private val viewModel: FavoritesViewModel by viewModels { FavoritesViewModelsFactory() }

    //region ==================== Life cycle ====================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes an empty title and turns the switcher on, so every resume calls loadData with
        // forMainContentLibraryBookOnly = false.
        setContentWithTitle(viewModel, "") {
            FavoritesScreen(true, viewModel)
        }
    }

    //endregion

    companion object {
        fun newInstance(): FavoritesFragment {
            return FavoritesFragment()
        }
    }
}

/**
 * withLibraryBookSwitcher both shows the switcher in the header and sets the load scope. The
 * default model comes from viewModel(), which reuses an existing instance held by the current
 * ViewModelStoreOwner. scrollableHeaderContent scrolls with the content, while
 * floatingHeaderContent stays fixed above it.
 */
@Composable
fun FavoritesScreen(withLibraryBookSwitcher: Boolean = false,
                    model: FavoritesViewModel = viewModel(factory = FavoritesViewModelsFactory()),
                    floatingHeaderContent: @Composable () -> Unit = {},
                    scrollableHeaderContent: @Composable () -> Unit = {}) {
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME  -> {
                // Runs on every resume, not just the first composition, so the list picks up
                // favorites changed on other screens. forMainContentLibraryBookOnly is always the
                // inverse of withLibraryBookSwitcher.
                model.loadData(forMainContentLibraryBookOnly = !withLibraryBookSwitcher)
            }
            else -> {}
        }
    }
    model.observeCommonStates()
    // Stays null until the LiveData first emits, and that null falls through to the loading
    // branch.
    val state = model.dataState.observeAsState()
    Box(contentAlignment = Alignment.TopCenter) {
        // Any value other than DataState.Completed, null included, shows ScreenLoading.
        state.value.let { state ->
            if (state is DataState.Completed) {
                if (state.result.isNotEmpty()) {
                    // Horizontal padding is zero here because the header column and each row apply
                    // paddingScreen themselves. Item keys come from the item's position, not from
                    // the favorite. After the first row is removed, the item that moves to index 0
                    // takes the key "favorite-0".
                    ScreenContentLazyColumn(
                        modifier = Modifier.padding(horizontal = 0.dp).supportWideScreen(),
                        header = {
                            scrollableHeaderContent()
                            Column(
                                modifier = Modifier.padding(horizontal = paddingScreen)
                            ) {
                                // The switcher appears in both the list and the empty branch, so
                                // the scope can be changed even when there are no favorites.
                                if (withLibraryBookSwitcher) {
                                    LibraryBookSwitcherLayout(modifier = Modifier.padding(top = paddingSmall))
                                }
                                Spacer(modifier = Modifier.size(paddingLarge))
                                TextTitle(text = stringResource(R.string.forYou_favorite_title))
                                Spacer(modifier = Modifier.size(paddingSmall))
                            }
                        },
                        content = {
                            itemsIndexed(
                                items = state.result,
                                key = { index, _ -> "favorite-$index" },
                            ) { index, favoriteItem ->
                                RowFavorite(
                                    disciplineTitle = favoriteItem.parentCategory?.title,
                                    disciplineIcon = favoriteItem.parentCategory?.icon?.id,
                                    colorDisciplineIcon = favoriteItem.tintIcon,
                                    chapterTitle = favoriteItem.category?.title,
                                    onRowClicked = {
                                        model.onItemClicked(favoriteItem)
                                    },
                                    onFavoriteIconClicked = {
                                        model.onRemoveItem(favoriteItem.favorite)
                                    })
                            }
                        })
                } else {
                    // With an empty result, the header content still scrolls, and an ErrorView
                    // centred in the remaining space offers a button that calls
                    // onNoFavoritesButtonClicked.
                    ScreenContentScrollableColumnNoHorizontalPadding(content = {
                        scrollableHeaderContent()
                        Column(modifier = Modifier.padding(horizontal = paddingScreen)) {
                            if (withLibraryBookSwitcher) {
                                LibraryBookSwitcherLayout(modifier = Modifier.padding(top = paddingSmall))
                            }
                        }
                        Box(modifier = Modifier
                            .fillMaxSize(),
                            contentAlignment = Alignment.Center) {
                            ErrorView(
                                title = stringResource(R.string.podcastsScreen_emptyView_title),
                                message = stringResource(R.string.favoritesScreen_emptyView_description),
                                buttonLabelResId = R.string.favoritesScreen_emptyView_action_title,
                                onButtonClicked = {
                                    model.onNoFavoritesButtonClicked()
                                })
                        }
                    })
                }
            } else {
                ScreenLoading()
            }
        }
        // It is drawn after the content inside the Box, so it sits on top at the top centre and
        // does not scroll with the list.
        floatingHeaderContent()
    }
}

/**
 * Lays out one card in three parts: the discipline icon, then a column of titles weighted to take
 * the free width, then a star button pushed to the end.
 */
@Composable
private fun RowFavorite(
    disciplineTitle: String?,
    disciplineIcon: String?,
    colorDisciplineIcon: Boolean,
    chapterTitle: String?,
    onRowClicked: () -> Unit,
    onFavoriteIconClicked: () -> Unit
) {
    // The 40.dp size includes the 14.dp end padding, which leaves 26.dp of width for the image.
    // When colorDisciplineIcon is false, tintColor is passed as null instead of a colour.
    CardRowCentered(
        onClick = onRowClicked,
        modifier = Modifier
            .padding(horizontal = paddingScreen, vertical = 8.dp),
        content = {
            MediaImage(modifier = Modifier
                .size(40.dp)
                .padding(end = 14.dp),
                mediaId = disciplineIcon,
                tintColor = if (colorDisciplineIcon) greenyBlue.toArgb() else null
            )
            Column(modifier = Modifier.weight(1f, fill = true)) {
                // Null titles render as empty text, so the row keeps its two-line layout.
                Text(text = disciplineTitle.orEmpty(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold,
                    modifier = Modifier.padding(bottom = 6.dp)
                )
                Text(text = chapterTitle.orEmpty(),
                    fontSize = 14.sp)
            }
            IconButton(onClick = onFavoriteIconClicked) {
                // The star is the removal control. Its content description says so for
                // accessibility, and its click calls onRemoveItem with the row's Favorite, which
                // may be null.
                Icon(painter = painterResource(id = R.drawable.ic_nmd_star),
                    contentDescription = stringResource(id = R.string.chapterScreenContent_chapterTitle_removeFavoriteA11DescriptionLabel))
            }
        }
    )
}
