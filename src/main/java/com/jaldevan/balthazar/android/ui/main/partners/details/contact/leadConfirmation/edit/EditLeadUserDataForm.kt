/*
 * Pairs a form title with its list of fields, as built from a successful form load.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit

import com.jaldevan.balthazar.android.forms.model.FormField

data class EditLeadUserDataForm (
    val title: String,
    val fields: List<FormField>
)
