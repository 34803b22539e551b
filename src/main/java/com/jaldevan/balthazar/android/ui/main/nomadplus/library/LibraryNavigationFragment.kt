package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle

class LibraryNavigationFragment : BaseMvvmMainFragment() {

    companion object {
        fun newInstanceForLibraryRootBox(): LibraryNavigationFragment {
            val args = Bundle()
            val fragment = LibraryNavigationFragment()
            fragment.arguments = args
            return fragment
        }

        fun newInstanceForLibraryBox(libraryBox: LibraryBox): LibraryNavigationFragment {
            val args = Bundle()
            // The box is handed over through the shared tempData slot, not the arguments bundle,
            // which stays empty; onStart reads it back from there.
            SharedSessionBundle.tempData = libraryBox
            val fragment = LibraryNavigationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel: LibraryNavigationViewModel by viewModels { LibraryViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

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
     * Runs on every start, so the content is reloaded each time the fragment comes back to the
     * foreground.
     */
    override fun onStart() {
        super.onStart()
        val tempData = SharedSessionBundle.tempData
        // A null or non-LibraryBox tempData falls through to loading the root box.
        if (tempData is LibraryBox) {
            // Boxes typed "shelf" use a separate loader from ordinary boxes.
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
