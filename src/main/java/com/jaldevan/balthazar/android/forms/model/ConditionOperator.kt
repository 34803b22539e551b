/*
 * Lists the two operators, AND and OR, that FormDisplayCondition uses to join its nested
 * conditions.
 */
package com.jaldevan.balthazar.android.forms.model

enum class ConditionOperator {
    AND,
    OR
}
