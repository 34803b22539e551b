package com.jaldevan.balthazar.android.forms.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.forms.model.ConditionOperator
import com.jaldevan.balthazar.android.forms.model.FormDisplayCondition
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormFieldOptionDisplayCondition

/**
 * Builds the display condition tree from the API one, recursing into nested conditions. The
 * reverse of ApiFormFieldOptionsDisplayConditionInverseMapper.
 */
class ApiFormFieldOptionsDisplayConditionMapper : Mapper<ApiFormFieldOptionDisplayCondition, FormDisplayCondition> {
    override fun map(model: ApiFormFieldOptionDisplayCondition?): FormDisplayCondition? {
        if (model == null) return null

        // The operator is matched by name, whatever its case; an unknown one gives null.
        val operator = ConditionOperator.values().firstOrNull { it.name.equals(model.operator, ignoreCase = true) }
        val conditions = model.conditions?.let { ListMapper(ApiFormFieldOptionsDisplayConditionMapper()).map(it) }
        val conditionValues = model.values?.mapNotNull { it.value }

        return FormDisplayCondition(
            operator = operator,
            conditions = conditions,
            criteriaName = model.criteria,
            conditionValues = conditionValues
        )
    }
}
