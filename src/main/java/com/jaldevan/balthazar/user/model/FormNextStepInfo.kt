/*
 * Describes one step of a multi-step profiling form: its position, end flag, fields and recap
 * entries.
 */
package com.jaldevan.balthazar.user.model

import com.jaldevan.balthazar.android.forms.model.FormField

data class FormNextStepInfo(
    val profilingId: String?,
    val previousStepId: String?,
    val numberOfSteps: Int,
    val stepId: String?,
    val stepTitle: String?,
    val stepName: String?,
    val stepIndex: Int,
    val isEnd: Boolean,
    val fields: List<FormField>,
    val recapList: List<FormRecapEntry>
) {
    /**
     * A step is a recap only when it has entries and no fields, so a step with both counts as a
     * form.
     */
    val isRecap: Boolean
        get() = recapList.isNotEmpty() && fields.isEmpty()
}
