/*
 * Converts a network form field into the FormField model. Options, the display condition,
 * validations and label links go through their own mappers. The field's loosely typed current
 * value is turned into a typed value object. Validation entries are split: an entry carrying a
 * required flag sets the field's required state and message, and every other entry becomes a
 * validation rule. The member value is chosen by its runtime type (Boolean, String, list or map).
 * Lists and maps are read through two private helpers that pull option ids and subfield ids out of
 * untyped maps.
 */
package com.jaldevan.balthazar.android.forms.network.mappers

import androidx.collection.ArrayMap
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldIconTemplate
import com.jaldevan.balthazar.android.forms.model.FormFieldTemplate
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.FormFieldValidation
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBooleanThreeStates
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueListString
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueMultipleSelect
import com.jaldevan.balthazar.android.forms.model.values.select.FormFieldValueSingleSelect
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField

class ApiFormFieldMapper : Mapper<ApiFormField, FormField> {

    /**
     * Returns null for a null input; otherwise builds the field in one pass and keeps no state
     * between calls.
     */
    override fun map(apiModel: ApiFormField?): FormField? {
        if (apiModel == null) return null

        val options = ListMapper(ApiFormFieldOptionMapper())
            .map(apiModel.options)
        val displayCondition = ApiFormFieldOptionsDisplayConditionMapper()
            .map(apiModel.displayIf)
        // Without any entry carrying a required flag, the field stays not required and its message
        // stays empty.
        val validation = ArrayList<FormFieldValidation>()
        var required = false
        var requiredMessage = ""
        val apiValidations = apiModel.validation
        val formFieldValidationMapper = ApiFormFieldValidationMapper()
        // If several entries carry a required flag, the last one wins. Entries that the validation
        // mapper turns into null are dropped.
        apiValidations?.forEach {
            if (it.required != null) {
                required = it.required!!
                requiredMessage = it.message ?: ""
            } else {
                formFieldValidationMapper.map(it)?.run {
                    validation.add(this)
                }
            }
        }
        val labelLinks = ListMapper(ApiChildMapper())
            .map(apiModel.labelLinks)

        // The raw values are kept only when they are a String; any other type becomes null.
        val values = apiModel.values as? String
        // A missing name becomes an empty string rather than null.
        val apiId = apiModel.name ?: ""

        return FormField(
            type = FormFieldType.fromApiValue(apiModel.type),
            label = apiModel.label,
            name = apiId,
            required = required,
            requiredErrorMessage = requiredMessage,
            multiple = apiModel.multiple,
            validationList = validation,
            options = options,
            displayCondition = displayCondition,
            template = FormFieldTemplate.fromApiValue(apiModel.template),
            autocomplete = apiModel.autocomplete,
            randomOrder = apiModel.randomOrder,
            labelLinks = labelLinks,
            stringValue = values,
            memberValue = mapFormFieldMemberValue(apiModel),
            iconTemplate = FormFieldIconTemplate.fromApiValue(apiModel.iconTemplate),
            nbDisplayMax = apiModel.nbDisplayMax,
            autocompleteMinChar = apiModel.autocompleteMinCharacters,
            placeholder = apiModel.placeholder,
            hasSubfields = apiModel.hasSubfields,
            config = apiModel.config,
            emptyValueName = apiModel.emptyValue?.name,
            emptyValue = apiModel.emptyValue?.value
        )
    }

    /**
     * Returns null when there is no value or its shape matches none of the branches below.
     */
    private fun mapFormFieldMemberValue(apiModel: ApiFormField): FormFieldValue<*>? {

        var apiMemberValue = apiModel.memberValue
        // Only hidden fields fall back to the plain value when no member value is present.
        if (apiMemberValue == null && FormFieldType.HIDDEN.apiValue == apiModel.type) {
            apiMemberValue = apiModel.value
        }
        if (apiMemberValue == null) return null

        // A Boolean always maps to TRUE or FALSE, never to a third state.
        if (apiMemberValue is Boolean) {
            return if (apiMemberValue) {
                FormFieldValueBooleanThreeStates(BooleanThreeState.TRUE)
            } else {
                FormFieldValueBooleanThreeStates(BooleanThreeState.FALSE)
            }

        } else if (apiMemberValue is String) {
            return FormFieldValueString(apiMemberValue)

        } else if (apiMemberValue is List<*>) {
            // Nulls are removed before the emptiness check, so a list holding only nulls gives an
            // empty multiple select.
            val apiMemberValuelist = apiMemberValue.filterNotNull()
            if (apiMemberValuelist.isEmpty()) {
                return FormFieldValueMultipleSelect(ArrayList(), HashMap())
            }

            // Only the first item's type picks the branch. For example, ["a", 3] takes the String
            // path and becomes ["a"], because the helper drops the number.
            val firstItem = apiMemberValuelist.firstOrNull()

            if (firstItem is String) {
                val stringList = mapListToStringList(apiMemberValuelist)
                return FormFieldValueListString(stringList)

            } else if (firstItem is Map<*, *>) {
                val optionsIds = ArrayList<String>()
                val optionsSubFieldsValues = ArrayMap<String, List<String>?>()

                apiMemberValuelist.forEach {
                    if (it is Map<*, *>) {
                        val optionPair = mapMapToSubfieldTypeValue(it)
                        val optionId = optionPair.first
                        val optionSubFieldValues = optionPair.second
                        if (optionId != null && !TextUtils.isEmpty(optionId)) {
                            optionsIds.add(optionId)
                            optionsSubFieldsValues[optionId] = optionSubFieldValues
                        }
                    }
                }

                // If no map had a usable id, or the first item was neither a String nor a map,
                // control falls through to return null.
                if (optionsIds.size > 0) {
                    return FormFieldValueMultipleSelect(optionsIds, optionsSubFieldsValues)
                }
            }


        } else if (apiMemberValue is Map<*, *>) {
            // A single map becomes a single select, but only when it carries a non-empty String
            // id.
            val optionPair = mapMapToSubfieldTypeValue(apiMemberValue)
            val optionId = optionPair.first
            val optionSubFieldValues = optionPair.second
            if (optionId != null && !TextUtils.isEmpty(optionId)) {
                return FormFieldValueSingleSelect(optionId, optionSubFieldValues)
            }
        }
        return null
    }

    /**
     * Keeps only the String elements, in their original order; all other elements are dropped.
     */
    private fun mapListToStringList(apiMemberValueList: List<*>): List<String> {
        val stringList = ArrayList<String>()
        apiMemberValueList.filterNotNull()
            .forEach {
                if (it is String) {
                    stringList.add(it)
                }
            }
        return stringList
    }

    /**
     * Returns as a pair: first the optionId, second the subfields values
     */
    private fun mapMapToSubfieldTypeValue(apiMemberValue: Map<*, *>): Pair<String?, List<String>?> {
        // A non-String id becomes null. A missing or non-list subfieldIds gives an empty list, so
        // the second element is never null.
        val optionId = apiMemberValue["id"] as? String
        var subfieldIds: List<String> = ArrayList()
        val subFieldIdsList = apiMemberValue["subfieldIds"]
        if (subFieldIdsList is List<*>) {
            subfieldIds = mapListToStringList(subFieldIdsList)
        }

        return Pair(optionId, subfieldIds)
    }


}
