/*
 * Builds the practice screens' view models from the requested class, handing each the library book
 * datasource plus either the content lock manager or the library service. Any class not listed is
 * rejected with an IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.main.practice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.main.practice.list.PracticeListViewModel
import com.jaldevan.balthazar.android.ui.main.practice.quiz.QuizDynamicExerciceLinkViewModel

class PracticeViewModelsFactory : BaseViewModelFactory() {

    /**
     * Looked up from ServiceProvider on first use and reused afterwards; the cast throws
     * ClassCastException if the registered service has another type.
     */
    private val contentLockedManager: ContentLockedManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
    }

    /**
     * Matches by exact class equality, so a subclass of a listed view model falls to the else
     * branch; each unchecked cast to T holds because the branch builds the very class it compared.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when {
            (modelClass == PracticeViewModel::class.java) -> {
                PracticeViewModel(
                    getLibraryBookContentDatasource(),
                    contentLockedManager
                ) as T
            }
            (modelClass == PracticeListViewModel::class.java) -> {
                PracticeListViewModel(
                    getLibraryBookContentDatasource(),
                    contentLockedManager
                ) as T
            }
            (modelClass == QuizDynamicExerciceLinkViewModel::class.java) -> {
                QuizDynamicExerciceLinkViewModel(
                    getLibraryBookContentDatasource(),
                    getLibraryService()
                ) as T
            }
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
    }

}
