package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.LibraryViewModelsFactory

class LibraryItemLeafFragment: BaseMvvmMainFragment() {

    private val viewModel: LibraryItemLeafViewModel by viewModels {
        LibraryViewModelsFactory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribing in onCreate runs once per fragment instance, not once per view recreation.
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            init {
                LibraryItemLeafScreen(viewModel)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The item comes from shared tempData, not the arguments, and is read again on every
        // start. If another screen has since stored a non-LibraryItem there, nothing is loaded and
        // the toolbar is left unchanged.
        val item = (SharedSessionBundle.tempData as? LibraryItem)
        item?.let {
            viewModel.loadData(item)

            // Other LibraryItem types still load data but keep the current toolbar.
            when(item) {
                is LibraryBook -> {
                    setupToolbar(item.title, enableBackButton = true)
                }
                is LibraryBox -> {
                    setupToolbar(item.title, enableBackButton = true)
                }
            }
        }
    }

    companion object {
        fun newInstanceForLibraryBook(libraryBook: LibraryBook): LibraryItemLeafFragment {
            // The arguments bundle stays empty. The item is held only in
            // SharedSessionBundle.tempData, so a later write there replaces what this fragment
            // shows.
            val args = Bundle()
            SharedSessionBundle.tempData = libraryBook
            val fragment = LibraryItemLeafFragment().apply {
                arguments = args
            }
            return fragment
        }

        fun newInstanceForShelfLibraryBox(libraryBox: LibraryBox): LibraryItemLeafFragment {
            val args = Bundle()
            SharedSessionBundle.tempData = libraryBox
            val fragment = LibraryItemLeafFragment().apply {
                arguments = args
            }
            return fragment
        }

    }
}
