/*
 * Converts a network option into FormFieldOption, copying its title, value and icon URL and
 * passing its display condition and subfield to their own mappers; a null input gives null.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormFieldOption

class ApiFormFieldOptionMapper : Mapper<ApiFormFieldOption, FormFieldOption> {

    override fun map(model: ApiFormFieldOption?): FormFieldOption? {
        if (model == null) return null

        val displayCondition = ApiFormFieldOptionsDisplayConditionMapper()
            .map(model.displayIf)
        // A subfield without any options maps to null here.
        val subField = ApiFormSubFieldMapper()
            .map(model.subfield)

        return FormFieldOption(
            title = model.name,
            value = model.value,
            iconMediaUrl = model.iconUrl,
            displayCondition = displayCondition,
            subField = subField
        )
    }
}
