/*
 * Builds the survey list view model from the content datasource, library service and exercise
 * progressions service given by the base factory. Any other requested class throws
 * IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.main.survey

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

class SurveyViewModelsFactory : BaseViewModelFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when {
            (modelClass == SurveyListViewModel::class.java) -> {
                SurveyListViewModel(
                    getLibraryBookContentDatasource(),
                    getLibraryService(),
                    getExerciseProgressionsService()
                ) as T
            }
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
    }
}
