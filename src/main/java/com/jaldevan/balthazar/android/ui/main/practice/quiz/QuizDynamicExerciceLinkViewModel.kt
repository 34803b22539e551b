/*
 * Exposes quiz UI state through a LiveData backed by a private mutable field, with the content
 * datasource and library service supplied by the constructor.
 */
package com.jaldevan.balthazar.android.ui.main.practice.quiz

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class QuizDynamicExerciceLinkViewModel(
    private val lbContentDatasource: ILibraryBookContentDatasource,
    private val libraryService: LibraryService
) : BaseViewModel() {

    private var _dataState = MutableLiveData<QuizDynamicExerciceLinkUIState>()

    /**
     * Returns the backing instance itself, so callers can both observe it and set values on it.
     */
    val dataState: MutableLiveData<QuizDynamicExerciceLinkUIState>
        get() = _dataState

    fun loadQuiz(quizId: String?) {

    }


}
