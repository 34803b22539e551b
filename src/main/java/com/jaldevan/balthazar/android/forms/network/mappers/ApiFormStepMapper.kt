/*
 * Maps a network step into FormStep, passing each of its fields through ApiFormFieldMapper.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormStep

class ApiFormStepMapper : Mapper<ApiFormStep, FormStep> {

    override fun map(model: ApiFormStep?): FormStep? {
        if (model == null) return null

        // Fields that map to null are dropped, and a missing list becomes an empty one. The result
        // is then copied into a mutable list for the step.
        val formFields: List<FormField> = ListMapper(ApiFormFieldMapper())
            .map(model.fields)
            ?.filterNotNull() ?: emptyList()

        return FormStep(
            model.name,
            model.title,
            formFields.toMutableList<FormField>(),
            model.locked
        )

    }

}
