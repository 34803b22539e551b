package com.jaldevan.balthazar.android.ui.main.favorites

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment

class FavoritesFragment : BaseComposeMainFragment() {

    /**
     * viewModels ties the ViewModel to this fragment's lifecycle, so it survives configuration
     * changes; FavoritesViewModelsFactory is used only when no instance exists yet.
     */
    private val viewModel: FavoritesViewModel by viewModels { FavoritesViewModelsFactory() }

    //region ==================== Life cycle ====================

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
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
