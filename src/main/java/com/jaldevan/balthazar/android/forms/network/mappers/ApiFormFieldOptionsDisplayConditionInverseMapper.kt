/*
 * Converts a FormDisplayCondition model back into the network display-condition shape. A condition
 * that has nested conditions is encoded recursively as a group, setting only its operator and
 * children. Any other condition becomes a leaf carrying the criteria name and one value entry per
 * condition value.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.FormDisplayCondition
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormFieldOptionDisplayCondition
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormFieldValue

class ApiFormFieldOptionsDisplayConditionInverseMapper : Mapper<FormDisplayCondition, ApiFormFieldOptionDisplayCondition> {
    override fun map(model: FormDisplayCondition?): ApiFormFieldOptionDisplayCondition? {
        if (model == null) return null

        val apiDisplayCondition = ApiFormFieldOptionDisplayCondition()
        // The operator is written as its toString() form.
        apiDisplayCondition.operator = model.operator.toString()
        
        val conditionsList = model.conditions
        if (conditionsList != null && conditionsList.isNotEmpty()) {
            val apiModelConditions = ListMapper(ApiFormFieldOptionsDisplayConditionInverseMapper())
                .map(model.conditions)
            // Child conditions that map to null are dropped.
            apiDisplayCondition.conditions = apiModelConditions?.filterNotNull()
        
        } else {
            apiDisplayCondition.criteria = model.criteriaName
            val apiValues = ArrayList<ApiFormFieldValue>()
            // Null condition values still produce an empty values list, not null.
            model.conditionValues?.forEach {
                val apiValue = ApiFormFieldValue()
                apiValue.value = it
                apiValues.add(apiValue)
            }
            apiDisplayCondition.values = apiValues
        }
        return apiDisplayCondition
    }
}
