package com.jaldevan.balthazar.android.forms.model.values

/**
 * An answer to a form field. Each subclass wraps one kind of value (string, boolean, date, list,
 * selection...), which may be null when the field holds nothing.
 */
interface FormFieldValue<out T> {
    val value: T
}
