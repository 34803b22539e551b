/*
 * Builds the two annals view models, picking by the exact class requested and passing each one its
 * services. Some come from the inherited getters and the rest are looked up from ServiceProvider
 * by a FeatureCore key.
 */
package com.jaldevan.balthazar.android.ui.main.annals

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerViewModel
import com.jaldevan.balthazar.android.ui.main.annals.locked.PostPDFLockedViewModel

class AnnalsViewModelsFactory: BaseViewModelFactory() {

    /**
     * This is resolved once, on first use, so every PDF viewer model made by this factory shares
     * one lock manager; the cast throws if another type is registered under that key.
     */
    private val contentLockedManager: ContentLockedManager by lazy { ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager }

    override fun <T: ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Matching uses class equality, so a subclass of either model falls into the error branch;
        // the unchecked cast to T holds because each branch builds exactly the class asked for.
        return when(modelClass)
        {
            PDFViewerViewModel::class.java -> { PDFViewerViewModel(getLibraryBookContentDatasource(), getAnalyticsService(), getAppEventsService(), contentLockedManager, ServiceProvider.getCoreService(FeatureCore.FILE_STORAGE) as FileContentStorage) }
            PostPDFLockedViewModel::class.java -> { PostPDFLockedViewModel(getLibraryBookContentDatasource(), getLibraryService(), getAppEventsService(), getNomadPlusService()) }
            else -> throw IllegalArgumentException("Unknown view model class!")
        } as T
    }
}
