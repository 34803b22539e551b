/*
 * Copies a network subfield option's name and value into FormSubFieldOption, returning null for a
 * null input.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.FormSubFieldOption
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormSubFieldOption

class ApiFormSubFieldOptionMapper : Mapper<ApiFormSubFieldOption, FormSubFieldOption> {

    override fun map(model: ApiFormSubFieldOption?): FormSubFieldOption? {
        return model?.let { FormSubFieldOption(
            title = it.name,
            value = it.value
        ) }
    }
}
