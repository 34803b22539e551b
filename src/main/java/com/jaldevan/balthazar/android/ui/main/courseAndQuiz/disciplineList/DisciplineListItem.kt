/*
 * Row model for one discipline in the list. Equality and hashing come only from the two
 * constructor values, since the mutable fields below are declared in the class body and are left
 * out of the generated data-class members.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression

data class DisciplineListItem(
    val category: CategoryWithIcon,
    val parentCategory: Category?
) : IListItem {
    var examFinished: Boolean? = null
    var examDuration: Int? = null
    var examTimeElapsed: Int? = null
    var containsChapters: Boolean = true
    var warningMessageResId: Int = 0
    var trainingType: TrainingType? = null
    var isLocked: Boolean = false
    var contentProgression: CategoryMemberProgression? = null
    var defaultDisplayColorRes:  Int? = null

}
