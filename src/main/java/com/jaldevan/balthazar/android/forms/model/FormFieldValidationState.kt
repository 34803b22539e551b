/*
 * Pairs a form field with its validation outcome and error message.
 */
package com.jaldevan.balthazar.android.forms.model

data class FormFieldValidationState(val formField: FormField?, val isValid: Boolean, val errorMessage: String?)
