package com.jaldevan.balthazar.android.ui.oral.video.subject

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract of the oral subject draw: the presenter picks a subject from the list matching the
 * selected choice and the view reveals it.
 */
interface OralSubjectChoiceMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun onSubjectGroupSelected(checkedId: Int,
                                   reflexionSubjects: Array<String>,
                                   fondSubjects: Array<String>,
                                   randomSubjects: Array<String>)
    }

    interface IView : Mvp.IView {
        fun displaySubject(text: String)
    }
}
