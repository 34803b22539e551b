/*
 * Maps a network subfield into FormSubField, passing its options and validations through their
 * mappers.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.FormSubField
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormSubField

class ApiFormSubFieldMapper : Mapper<ApiFormSubField, FormSubField> {

    override fun map(model: ApiFormSubField?): FormSubField? {
        if (model == null) return null

        val options = ListMapper(ApiFormSubFieldOptionMapper())
            .map(model.options)
        
        // A subfield whose options are null or empty after mapping becomes null, so the owning
        // option gets no subfield. Validation stays null when it is absent.
        return if (options != null && options.isNotEmpty()) {
            FormSubField(
                title = model.label,
                options = options.toMutableList(),
                validation = ListMapper(ApiFormFieldValidationMapper()).map(model.validation)?.toMutableList()
            )
        } else {
            null
        }
    }
}
