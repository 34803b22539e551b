package com.jaldevan.balthazar.android.ui.oral.video.subject

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

/**
 * Draws one subject at random from the group of the checked choice (R.id.choice_oral_subject_*);
 * any other id draws from the three groups together. An empty group shows nothing.
 */
class OralSubjectChoicePresenter(private val analyticsManager: IAnalyticsManager) :
    BasePresenter<OralSubjectChoiceMvp.IView>(), OralSubjectChoiceMvp.IPresenter {

    override fun onSubjectGroupSelected(checkedId: Int,
                                        reflexionSubjects: Array<String>,
                                        fondSubjects: Array<String>,
                                        randomSubjects: Array<String>) {
        val subjects = when (checkedId) {
            R.id.choice_oral_subject_reflexion -> reflexionSubjects
            R.id.choice_oral_subject_fond -> fondSubjects
            R.id.choice_oral_subject_random -> randomSubjects
            else -> reflexionSubjects + fondSubjects + randomSubjects
        }
        subjects.randomOrNull()?.let { view?.displaySubject(it) }
    }
}
