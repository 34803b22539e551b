/*
 * Builds the search screen's view model, taking most services from the base factory getters and
 * creating storage, search and lock managers from the context.
 */
package com.jaldevan.balthazar.android.ui.search

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.datastore.DataStorageImpl
import com.jaldevan.balthazar.android.core.search.SearchManager
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

class SearchViewModelsFactory(private val context: Context) : BaseViewModelFactory() {

    /**
     * Resolved once, on first use, from the service provider; the cast throws if the registered
     * service has another type.
     */
    private val libraryBookContentService: ILibraryBookContentDatasource by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Only SearchViewModel is supported, and any other class fails with
        // IllegalArgumentException.
        if (modelClass != SearchViewModel::class.java) {
            throw IllegalArgumentException("Unknown view model class!")
        }
        // Each call creates new DataStorageImpl, SearchManager and ContentLockedManager instances;
        // the unchecked cast to T holds because modelClass was checked above.
        return SearchViewModel(getLibraryBookContentDatasource(),
            getLibraryService(),
            DataStorageImpl(context),
            SearchManager(
                getLibraryService(),
                libraryBookContentService,
                getAppConfigurationsService()
            ),
            getSynchronizationService(),
            getAppConfigurationsService(),
            ContentLockedManager(context),
            getAppEventsService()) as T
    }
}
