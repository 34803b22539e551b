/*
 * Describes a nestable display rule: child conditions joined by an operator, plus a criterion name
 * and values, all nullable.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FormDisplayCondition(
    val operator: ConditionOperator?,
    val conditions: List<FormDisplayCondition?>?,
    val criteriaName: String?,
    val conditionValues: List<String>?
) : Parcelable
