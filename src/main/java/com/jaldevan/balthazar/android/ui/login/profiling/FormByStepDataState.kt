/*
 * Models the states of a form filled in one step at a time: loading, showing a step, validating a
 * step or the whole form, a recap, finishing, an error, or picking a free library.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.model.FormRecapEntry

/**
 * Because the class is sealed, a `when` over these states can be exhaustive.
 */
sealed class FormByStepDataState {
    object LoadingFirstStep : FormByStepDataState()
    data class FormStep(val stepInfo: FormNextStepInfo) : FormByStepDataState()
    object ValidatingStep : FormByStepDataState()
    object ValidatingForm : FormByStepDataState()
    object FormFinished : FormByStepDataState()
    data class RecapStep(val recapList: List<FormRecapEntry>) : FormByStepDataState()
    /**
     * The type is fully qualified because a plain `Error` here would mean this nested class
     * itself; the wrapped error may be null.
     */
    data class Error(val error: com.jaldevan.balthazar.android.core.model.error.Error?) : FormByStepDataState()
    data class PickFreeLibraryStep(val freeLibraryRootBox: LibraryBox, val freeLibraryTitle: String?) : FormByStepDataState()
}
