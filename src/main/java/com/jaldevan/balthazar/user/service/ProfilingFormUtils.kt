/*
 * Validates profiling form answers, decides whether display conditions let a field show, and
 * converts answers into the values sent to the server. validateField branches on the runtime type
 * of the answer's value. Text goes through regex and cross-field rules, then phone parsing or
 * default text and email checks, and dates go through getFormFieldValidationStateForDate.
 * validateCondition walks a condition tree recursively against the entered answers, keyed by field
 * key. The field-aware convertFormFieldValueForWebservice handles select fields with subfields
 * through createSubFieldValue and passes every other field to the value-only overload.
 */
package com.jaldevan.balthazar.user.service

import android.text.TextUtils
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.jaldevan.balthazar.android.core.utils.ValidatorUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.forms.model.ConditionOperator
import com.jaldevan.balthazar.android.forms.model.FormDisplayCondition
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.FormFieldValidationState
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueMultipleSelect
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSingleSelect
import com.jaldevan.balthazar.android.forms.network.entities.ApiPostFormSelectWithSubFields
import timber.log.Timber
import java.util.Calendar
import java.util.Date
import java.util.Locale

object ProfilingFormUtils {

    /**
     * A null value, an empty string or an empty list is valid only when the field is not required,
     * and then carries the field's required message. A value of any type other than String, Date,
     * List, Boolean or BooleanThreeState ends as invalid with an empty message.
     * currentFormFieldValues is only read to compare a text answer with the answer of a
     * validation's dependant field.
     */
    fun validateField(
        field: FormField,
        formFieldValue: FormFieldValue<*>?,
        currentFormFieldValues: Map<String, FormFieldValue<*>>?
    ): FormFieldValidationState {

        //check required
        if (formFieldValue == null) {
            return FormFieldValidationState(field, !field.required, field.requiredErrorMessage)
        }

        var isValid = false
        var errorMsg = ""

        val value = formFieldValue.value
        if (value is String) {
            if (TextUtils.isEmpty(value)) {
                return FormFieldValidationState(field, !field.required, field.requiredErrorMessage)
            }

            // A DATE field stored as text is checked as a date only when the text parses as ISO
            // 8601; text that does not parse falls through to the text rules below.
            if (field.type == FormFieldType.DATE) {
                val date = ISO8601DateFormatter.parseISOString((formFieldValue as FormFieldValueString).value)
                if (date != null) {
                    return getFormFieldValidationStateForDate(field, date)
                }
            }

            val validationList = field.validationList
            if (validationList != null && validationList.isNotEmpty()) {
                // Rules are checked in list order and the first failure returns that rule's
                // message. The regex must match the whole value, not a substring. The
                // dependant-field comparison runs only when that field's current answer is a text
                // value; a missing or non-text answer skips it.
                for (validation in validationList!!) {

                    val (regex, _, message, _, _, dependantFieldKey) = validation
                    if (regex != null) {
                        if (!regex.matcher(value).matches()) {
                            return FormFieldValidationState(field, false, message)
                        }
                    }

                    if (dependantFieldKey != null && dependantFieldKey.isNotEmpty()) {
                        if (currentFormFieldValues != null) {
                            val currentValue = currentFormFieldValues!![dependantFieldKey]
                            if (currentValue is FormFieldValueString) {
                                if (value != currentValue.value) {
                                    return FormFieldValidationState(field, false, message)
                                }
                            }
                        }
                    }
                }
            } else {
                // by default used standard validation
                when (field.type) {
                    // Without configured rules, text and secure text only need to be non-empty and
                    // email must pass the email check, each returning an empty message; every
                    // other type, including PHONE, continues below.
                    FormFieldType.TEXT, FormFieldType.SECURE_TEXT -> return FormFieldValidationState(field, ValidatorUtils.validateNotEmpty(value), "")
                    FormFieldType.EMAIL -> return FormFieldValidationState(field, ValidatorUtils.validateEmail(value), "")
                    else -> {
                    }
                }
            }

            // Phone numbers are parsed even when configured rules already passed; every other type
            // reaching this point is valid.
            if (FormFieldType.PHONE == field.type) {
                isValid = validatePhoneNumber(value)
            } else {
                isValid = true
            }
            errorMsg = ""
        } else if (value is Date) {
            return getFormFieldValidationStateForDate(field, value)
        } else if (value is List<*>) {
            if (value.isEmpty()) {
                return FormFieldValidationState(field, !field.required, field.requiredErrorMessage)
            }

            val validationList = field.validationList
            if (validationList != null && validationList.isNotEmpty() && field.multiple) {
                var countMax = 0
                // The first rule with a positive countLimitMax supplies both the limit and the
                // error message. If no rule has one, countMax ends as the last rule's non-positive
                // value and no size check runs. Example: limits 0 then 3 stop at 3, and a list of
                // 4 selections fails with the second rule's message.
                for (validation in validationList!!) {
                    val (_, _, message, countLimitMax) = validation

                    countMax = countLimitMax
                    errorMsg = message ?: ""

                    if (countMax > 0) {
                        break
                    }
                }

                if (countMax > 0) {
                    if (value.size > countMax) {
                        return FormFieldValidationState(field, false, errorMsg)
                    }
                }
            }

            isValid = true
            errorMsg = ""
        } else if (value is Boolean) {
            // Fails only when the field is required and the value is false.
            isValid = !(field.required && !value)
            errorMsg = field.requiredErrorMessage ?: ""
        } else if (value is BooleanThreeState) {
            // Fails only when required and still UNKNOWN; FALSE counts as an answer.
            isValid =
                !(field.required && value == BooleanThreeState.UNKNOWN)
            errorMsg = field.requiredErrorMessage ?: ""
        }

        return FormFieldValidationState(field, isValid, errorMsg)
    }

    /**
     * Rules are checked in order and the first one broken returns its message. A String limit is a
     * latest allowed date: an answer after it fails. Otherwise a non-null pattern is read as a
     * minimum age in years: the cutoff is today minus that many years, so with 18 an answer dated
     * 17 years ago is after the cutoff and fails. A String limit that does not parse skips the
     * rule without trying the pattern.
     */
    private fun getFormFieldValidationStateForDate(
        field: FormField,
        value: Date
    ): FormFieldValidationState {
        val validationList = field.validationList ?: emptyList()
        for (validation in validationList) {
            val (pattern, limit, message) = validation
            if (limit is String) {
                val date = ISO8601DateFormatter.parseISOString(limit)
                if (date != null) {
                    // Compare to date limit
                    if (value.after(date)) {
                        return FormFieldValidationState(field, false, message)
                    }
                }
            } else if (pattern != null) {
                // For date, used pattern for limit age
                try {
                    // Pattern text that is not an integer throws and is swallowed, and a limit of
                    // zero or less is skipped, so such rules never fail.
                    val ageLimit = pattern.toString().toInt()
                    if (ageLimit > 0) {
                        val today = Date()
                        val yearLimitCalendar = Calendar.getInstance()
                        yearLimitCalendar.time = today
                        yearLimitCalendar.add(Calendar.YEAR, -ageLimit)
                        if (value.after(yearLimitCalendar.time)) {
                            return FormFieldValidationState(field, false, message)
                        }
                    }
                } catch (ex: Exception) {
                }
            }
        }
        return FormFieldValidationState(field, true, "")
    }

    /**
     * Numbers without an international prefix are read as belonging to the device locale's
     * country, so the same national number can pass on one device and fail on another. Parse
     * failures are logged and count as invalid.
     */
    private fun validatePhoneNumber(phoneNumberString: String?): Boolean {
        try {
            val phoneUtil = PhoneNumberUtil.getInstance()
            val phoneNumberProto = phoneUtil.parse(phoneNumberString, Locale.getDefault().country)
            return PhoneNumberUtil.getInstance().isValidNumber(phoneNumberProto)
        } catch (e: NumberParseException) {
            Timber.e(e, "Impossible to parse phone number : %s", phoneNumberString)
            return false
        }

    }

    /**
     * A node with no children and no values is true. When children exist, the node's own values
     * are ignored, null children are skipped, and under AND evaluation stops at the first false
     * child. An operator other than AND or OR on a node with children, or a leaf whose
     * criteriaName has no entered answer, yields false.
     */
    fun validateCondition(
        enteredValues: Map<String, FormFieldValue<*>>,
        displayCondition: FormDisplayCondition
    ): Boolean {

        val operator = displayCondition.operator
        val childConditions = displayCondition.conditions
        val conditionValues = displayCondition.conditionValues ?: emptyList<String>()
        val singleCondition = childConditions == null || childConditions!!.isEmpty()
        val noValue = conditionValues.isEmpty()

        if (singleCondition && noValue) {
            return true
        }

        if (!singleCondition) {
            val resultList = ArrayList<Boolean>()

            val filteredChildConditions = if (childConditions != null) childConditions!!.filterNotNull() else emptyList()
            for (child in filteredChildConditions) {
                val valid = validateCondition(enteredValues, child)
                resultList.add(valid)

                if (!valid && ConditionOperator.AND == operator) {
                    break
                }
            }

            // check validation
            if (ConditionOperator.AND == operator) {
                var validAll = true
                for (i in resultList.indices) {
                    validAll = validAll && resultList[i]
                    if (!validAll) { // stop on first invalid
                        return false
                    }
                }
                return true
            } else if (ConditionOperator.OR == operator) {
                var validOne = false
                for (i in resultList.indices) {
                    validOne = validOne || resultList[i]
                    if (validOne) { // stop on first valid
                        return true
                    }
                }
                return false
            }
        } else if (!noValue) {
            val field = enteredValues[displayCondition.criteriaName]

            if (field != null) {

                val value = field!!.value

                // AND starts true and OR starts false, so any other operator stays false. A text
                // answer must equal a condition value, a list answer must contain it, and other
                // answer types never match. Example: values a and b against a list answer holding
                // only a give false under AND and true under OR.
                var conditionValuesValid = ConditionOperator.AND == operator
                for (conditionValue in conditionValues) {
                    var valid = false
                    if (value is String) {
                        valid = value == conditionValue
                    } else if (value is List<*>) {
                        valid = value.contains(conditionValue)
                    }

                    if (ConditionOperator.AND == operator) {
                        conditionValuesValid = conditionValuesValid && valid
                    } else if (ConditionOperator.OR == operator) {
                        conditionValuesValid = conditionValuesValid || valid
                    }
                }
                return conditionValuesValid
            }
        }

        return false
    }

    /**
     * Select fields without subfields send their raw value; non-select fields go through the
     * value-only overload.
     */
    fun convertFormFieldValueForWebservice(formField: FormField, formFieldValue: FormFieldValue<*>?): Any? {
        var convertedValue: Any?

        val value = formFieldValue?.value

        if (FormFieldType.SELECT == formField.type) {
            convertedValue = value

            // check subfields
            if (formField.hasSubfields) {
                // Both select kinds are reduced to a list of selected ids plus a map from id to
                // its subfield ids; a single select becomes a one-item list keyed by its value,
                // and any other value and class pairing sends an empty list.
                var mainValueSelected: MutableList<String>?
                var subFieldValueMap: Map<String, List<String>?>?
                if (value is List<*> && formFieldValue is FormFieldValueMultipleSelect) {
                    mainValueSelected = value as MutableList<String>
                    subFieldValueMap = formFieldValue.subFieldValues
                } else if (value is String && formFieldValue is FormFieldValueSingleSelect) {
                    // handle as list value for single select
                    mainValueSelected = ArrayList()
                    mainValueSelected.add(value)

                    subFieldValueMap = HashMap()
                    subFieldValueMap[value] = formFieldValue.subFieldValues
                } else {
                    mainValueSelected = ArrayList()
                    subFieldValueMap = null
                }

                convertedValue = createSubFieldValue(mainValueSelected, subFieldValueMap)
            }
        } else {
            //convert boolean three value and date
            convertedValue = convertFormFieldValueForWebservice(formFieldValue)
        }

        return convertedValue
    }

    /**
     * A BooleanThreeState becomes true only for TRUE, so UNKNOWN is sent as false; a Date becomes
     * an ISO 8601 string; anything else, null included, is returned as it is.
     */
    fun convertFormFieldValueForWebservice(formFieldValue: FormFieldValue<*>?): Any? {
        var convertedValue: Any?

        val value = formFieldValue?.value
        if (value is BooleanThreeState) {
            convertedValue =
                BooleanThreeState.TRUE == value
        } else if (value is Date) {
            convertedValue = ISO8601DateFormatter.formatDate(value)
        } else {
            convertedValue = value
        }
        return convertedValue
    }

    /**
     * Output keeps the order of selectValues. An option with no map entry, or a null map, gets
     * null subfieldIds rather than an empty list; null ids inside an entry are dropped.
     */
    private fun createSubFieldValue(
        selectValues: List<String>,
        subfieldValuesMap: Map<String, List<String?>?>?
    ): List<ApiPostFormSelectWithSubFields> {
        val selectWithSubfields = ArrayList<ApiPostFormSelectWithSubFields>(selectValues.size)

        for (selectValue in selectValues) {

            val selectWithSubfield = ApiPostFormSelectWithSubFields()
            selectWithSubfield.id = selectValue


            val selectSubFieldsIds = subfieldValuesMap?.get(selectValue)?.filterNotNull()
            selectWithSubfield.subfieldIds = selectSubFieldsIds

            selectWithSubfields.add(selectWithSubfield)
        }

        return selectWithSubfields
    }
}
