/*
 * Builds a FormFieldValidation from its network form, compiling the regex pattern and turning the
 * max count into an Int.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormFieldValidation
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormFieldValidation
import java.util.regex.Pattern
import timber.log.Timber

class ApiFormFieldValidationMapper : Mapper<ApiFormFieldValidation, FormFieldValidation> {

    override fun map(model: ApiFormFieldValidation?): FormFieldValidation? {

        if (model == null) return null

        // An empty pattern, or one that fails to compile, gives a null control; a failed compile
        // is only logged at debug level.
        val pattern = if (!TextUtils.isEmpty(model.pattern)) {
            try {
                Pattern.compile(model.pattern)
            } catch (e: Exception) {
                Timber.d("Impossible to parse control: %s", model.pattern)
                null
            }
        } else {
            null
        }

        // Any Number is truncated by toInt, so 3.7 becomes 3. A missing or non-numeric value
        // becomes 0.
        val nbMax = if (model.nbMax is Number) {
            (model.nbMax as Number).toInt()
        } else {
            0
        }

        return FormFieldValidation(
            control = pattern,
            minimumValue = model.min,
            errorMessage = model.message,
            max = nbMax,
            required = model.required,
            matchesField = model.matches
        )
    }
}
