/*
 * Builds FavoritesViewModel for the ViewModel framework and rejects every other requested class.
 * The favorites service comes from ServiceProvider, while the other dependencies come from
 * BaseViewModelFactory helpers.
 */
package com.jaldevan.balthazar.android.ui.main.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

class FavoritesViewModelsFactory : BaseViewModelFactory(){
    /**
     * The service is looked up on the first create call and reused afterwards. The cast throws if
     * the registered FAVORITES service is not an IFavoriteService.
     */
    private val favoritesService: IFavoriteService by lazy {
        ServiceProvider.getCoreService(FeatureCore.FAVORITES) as IFavoriteService
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The comparison is exact, so a subclass of FavoritesViewModel is rejected too.
        if (modelClass != FavoritesViewModel::class.java) {
            throw IllegalArgumentException("Unknown view model class!")
        }
        return FavoritesViewModel(
            favoritesService,
            getLibraryBookContentDatasource(),
            getLibraryService(),
            getSharedPreferencesUtils(),
            getAppEventsService()
        ) as T
    }
}
