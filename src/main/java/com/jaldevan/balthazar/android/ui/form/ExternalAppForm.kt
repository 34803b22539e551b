/*
 * Holds an optional title and the ordered list of form fields.
 */
package com.jaldevan.balthazar.android.ui.form

import com.jaldevan.balthazar.android.forms.model.FormField

data class ExternalAppForm(
    val title: String?,
    val fields: List<FormField>
)
