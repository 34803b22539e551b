package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn

/**
 * Picks one of three screens from the current UI state. Any other state, including null, leaves
 * the Box empty.
 */
@Composable
fun LibraryScreen(viewModel: LibraryNavigationViewModel) {
    // observeAsState without an initial value yields null until the LiveData emits, so the first
    // frame falls to the else branch.
    val state by viewModel.dataState.observeAsState()
    val context = LocalContext.current

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        when (state) {
            is LibraryNavigationUIState.LibraryRootBoxUIData -> {
                // The explicit cast is needed because state is a delegated property, which Kotlin
                // cannot smart-cast after the is check.
                val data = state as LibraryNavigationUIState.LibraryRootBoxUIData
                LibraryRootBoxScreen(
                    items = data.items,
                    rootBox = data.rootBox
                )
            }
            is LibraryNavigationUIState.LibraryBoxItemsUIData -> {
                val data = state as LibraryNavigationUIState.LibraryBoxItemsUIData
                LibraryBoxContentScreen(
                    items = data.items,
                    parentBoxForDisplay = data.parentBoxForDisplay
                )
            }
            is LibraryNavigationUIState.LibraryShelfBoxItemsUIData -> LibraryShelfBoxContentScreen(
                items = (state as LibraryNavigationUIState.LibraryShelfBoxItemsUIData).items
            )
            else -> {}
        }
    }
}

@Composable
private fun LibraryRootBoxScreen(
    items: List<LibraryItem>,
    rootBox: LibraryBox,
) {
    ScreenContentLazyColumn(
        header = {
        },
        content = {
            itemsIndexed(items, key = { index, _ -> "libraryItem-$index" }) { _, _ ->

            }
        }
    )
}

@Composable
private fun LibraryBoxContentScreen(
    items: List<LibraryItem>,
    parentBoxForDisplay: LibraryBox,
) {
    ScreenContentLazyColumn(
        header = {
        },
        content = {
            itemsIndexed(items, key = { index, _ -> "libraryItem-$index" }) { _, _ ->

            }
        }
    )
}

@Composable
private fun LibraryShelfBoxContentScreen(items: List<LibraryItem>) {
    ScreenContentLazyColumn(
        content = {
            itemsIndexed(items, key = { index, _ -> "libraryBox-$index" }) { _, _ ->

            }
        }
    )
}
