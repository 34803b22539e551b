/*
 * Holds a form's id, type, values map and creation date for synchronizing; the three-argument
 * constructor leaves createdAt null.
 */
package com.jaldevan.balthazar.android.forms.model

import java.util.Date

data class FormToSynchronize(
    val formId: String?,
    val formType: FormType?,
    val formValues: Map<String?, Any?>?,
    val createdAt: Date?
) {
    constructor(
        formId: String?,
        formType: FormType?,
        formValues: Map<String?, Any?>?
    ) : this(
        formId = formId,
        formType = formType,
        formValues = formValues,
        createdAt = null
    )
}
