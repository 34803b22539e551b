/*
 * Shows one level of the library: it works out which box to open, asks a view model to load it
 * when the fragment starts, and draws the resulting UI state with Compose. The factory methods put
 * the box, or null for the root, into the shared SharedSessionBundle.tempData slot, and onCreate
 * copies that slot into the fragment's own field. A fragment must therefore reach onCreate before
 * another factory call overwrites the slot. onStart then picks one of three loads, and
 * LibraryScreen observes viewModel.dataState and chooses a screen composable by the type of the
 * state.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle

class LibraryNavigationFragment : BaseMvvmMainFragment() {

    companion object {
        fun newInstanceForLibraryRootBox(): LibraryNavigationFragment {
            val args = Bundle()
            // Clearing the slot makes onCreate read null, so onStart falls through to loadRootBox;
            // without this, a box left over from an earlier newInstanceForLibraryBox call would be
            // opened instead of the root.
            SharedSessionBundle.tempData = null
            val fragment = LibraryNavigationFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstanceForLibraryBox(libraryBox: LibraryBox): LibraryNavigationFragment {
            val args = Bundle()
            // The box is handed over through the shared tempData slot, not the arguments bundle,
            // which stays empty; onCreate reads it back from there.
            SharedSessionBundle.tempData = libraryBox
            val fragment = LibraryNavigationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The view model is scoped to this fragment and is built by LibraryViewModelsFactory the first
     * time it is accessed.
     */
    private val viewModel: LibraryNavigationViewModel by viewModels { LibraryViewModelsFactory() }

    /**
     * Null stands for the root box; it is set once in onCreate from the shared slot.
     */
    private var libraryBox: LibraryBox? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast turns anything that is not a LibraryBox, null included, into null, which
        // selects the root load.
        libraryBox = SharedSessionBundle.tempData as? LibraryBox

        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            init {
                LibraryScreen(viewModel)
            }
        }
    }

    /**
     * The load runs on every onStart, so coming back to this fragment reloads the same box.
     */
    override fun onStart() {
        super.onStart()
        val tempData = libraryBox
        if (tempData is LibraryBox) {
            // Only a box whose type is exactly "shelf" takes the shelf loader; every other type
            // goes through loadLibraryBox.
            if (tempData.type == "shelf") {
                viewModel.loadShelfLibraryBox(tempData)
            } else {
                viewModel.loadLibraryBox(tempData)
            }
        } else {
            viewModel.loadRootBox()
        }
    }

}

@Composable
fun LibraryScreen(viewModel: LibraryNavigationViewModel) {
    // The state is null until dataState first emits, and null or any unlisted state falls into the
    // empty else branch, which leaves the Box empty.
    val state by viewModel.dataState.observeAsState()
    val context = LocalContext.current

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        when (state) {
            is LibraryNavigationUIState.LibraryRootBoxUIData -> {
                // The explicit cast is needed because state is a delegated property, so Kotlin
                // cannot smart-cast it after the is check.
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
    rootBox: LibraryBox?,
) {
    // Keys come from the position only, so they stay unique even when items repeat; for example,
    // three items get the keys libraryItem-0, libraryItem-1 and libraryItem-2.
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
    parentBoxForDisplay: LibraryBox?,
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
    // The keys use the prefix libraryBox- followed by the item's index.
    ScreenContentLazyColumn(
        content = {
            itemsIndexed(items, key = { index, _ -> "libraryBox-$index" }) { _, _ ->

            }
        }
    )
}
