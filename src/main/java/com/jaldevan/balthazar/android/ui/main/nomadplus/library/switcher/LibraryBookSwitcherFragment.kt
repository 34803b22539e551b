package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.LibraryViewModelsFactory

class LibraryBookSwitcherFragment : BaseMvvmFragment() {

    private val viewModel: LibraryBookSwitcherViewModel by viewModels { LibraryViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribing here rather than in onCreateView ties the observers to the fragment
        // instance, so a recreated view does not subscribe again.
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ComposeView(requireContext()).apply {
            init {
                // Missing arguments or a value of another type fall back to NORMAL, which is what
                // newInstance() yields since it sets no arguments.
                val displayMode = arguments?.getSerializable(EXTRA_DISPLAY_MODE) as? LibraryBookSwitcherMode ?: LibraryBookSwitcherMode.NORMAL
                LibraryBookSwitcherLayout(viewModel, displayMode)
            }
        }
    }

    companion object {
        private const val EXTRA_DISPLAY_MODE = "EXTRA_DISPLAY_MODE"

        fun newInstance(): LibraryBookSwitcherFragment {
            return LibraryBookSwitcherFragment()
        }

        fun newInstanceForDisplayMode(displayMode: LibraryBookSwitcherMode): LibraryBookSwitcherFragment {
            val fragment = LibraryBookSwitcherFragment()
            val bundle = Bundle()
            // Enums are Serializable, so the mode is kept in the arguments restored with the
            // fragment.
            bundle.putSerializable(EXTRA_DISPLAY_MODE, displayMode)
            fragment.arguments = bundle
            return fragment
        }
    }
}
