package com.jaldevan.balthazar.android.core.utils

import android.util.Patterns

/**
 * Default checks for form values that have no validation rules of their own.
 */
object ValidatorUtils {

    /**
     * True when the value holds something other than blanks.
     */
    @JvmStatic
    fun validateNotEmpty(value: String?): Boolean {
        return !value.isNullOrBlank()
    }

    /**
     * True when the trimmed value is a well-formed email address.
     */
    @JvmStatic
    fun validateEmail(value: String?): Boolean {
        return !value.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()
    }
}
