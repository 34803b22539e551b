/*
 * Builds a vertical form whose rows are driven by ProfilingFormPresenter: the presenter calls
 * addItem, addSelectItem and removeItem with positions, and this view keeps its items list and its
 * child views at those same indexes. Field views report edits, focus and option picks through one
 * shared listener, which maps each view back to its field and forwards the event to the presenter.
 * The presenter then reports validity, errors and single-choice picks back through the IFormView
 * methods, and the view passes validity and picks on to the form listener. attachView must run
 * before setFormFieldList, or the presenter's view calls reach nothing.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.FormFieldTemplate
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldCheckboxType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldChekboxRGPDType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldDateType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldImageType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPasswordType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldPhoneType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldSelectListType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldSelectType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldStaticTextType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldTextType
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.BalthazarFormFieldView
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.OnSelectValueChangedListener
import unnamed.FormFieldViewsProviders

/**
 * A vertical form built from a list of fields. Each field gets the view a registered
 * IFormFieldViewsProvider gives, or else the default view for its type. The presenter decides
 * which fields are shown; the listener hears about the form validity and single-choice picks.
 */
class ProfilingFormView : LinearLayout, ProfilingFormMvp.IFormView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * One presenter per form view, created with the view and attached in init.
     */
    private val presenter: ProfilingFormMvp.IFormPresenter = ProfilingFormPresenter()
    private var formListener: ProfilingFormListener? = null

    /**
     * Shown fields with their views, in display order (the same order as the child views).
     */
    private val items: MutableList<Pair<FormField, View>> = mutableListOf()

    /**
     * Shared by every field view, whether it comes from a provider or from createDefaultFieldView,
     * so all of them report through fieldOf to the same presenter.
     */
    private val valueChangedListener = object : OnSelectValueChangedListener {
        override fun onValueChanged(formFieldView: View, formFieldValue: FormFieldValue<*>?) {
            val field = fieldOf(formFieldView) ?: return
            // A null value is not forwarded, so the presenter keeps the previous value for that
            // field.
            formFieldValue?.let { presenter.onFieldValueChanged(field, it) }
        }

        override fun onFocusChanged(formFieldView: View, hasFocus: Boolean) {
            fieldOf(formFieldView)?.let { presenter.onFieldFocusChange(it, hasFocus) }
        }

        override fun onSelectOptionSelected(formFieldView: View, formFieldValue: FormFieldValue<*>?, optionValue: String?) {
            val field = fieldOf(formFieldView) ?: return
            if (formFieldValue != null) {
                // A null option value reaches the presenter as an empty string, which matches no
                // option whose value is non-empty.
                presenter.onFieldOptionSelected(field, formFieldValue, optionValue.orEmpty())
            }
        }
    }

    init {
        orientation = VERTICAL
        // Attached here so that the presenter's first removeAllItems and add calls during
        // setFormFieldList reach this view.
        presenter.attachView(this)
    }

    fun setFormListener(listener: ProfilingFormListener?) {
        formListener = listener
    }

    fun setFormFieldList(formFieldList: List<FormField>) {
        // With null values the presenter takes each field's memberValue, and the same list is used
        // for both shown fields and condition lookups.
        presenter.setFormFieldList(formFieldList, null)
    }

    /**
     * Current values of the shown fields; fields holding nothing are left out.
     */
    val values: Map<FormField, FormFieldValue<*>>
        /**
         * Reads the values back from the views, not from the presenter. A row whose view is not a
         * BalthazarFormFieldView, or whose getValue returns null, is left out. The JvmName keeps
         * this getter from clashing with getValues below on the JVM.
         */
        @JvmName("values") get() = items.mapNotNull { (field, view) ->
            (view as? BalthazarFormFieldView)?.getValue()?.let { field to it }
        }.toMap()

    /**
     * Gives Java callers a getValues() method, because the property getter is exposed as values().
     */
    fun getValues(): Map<FormField, FormFieldValue<*>> = values

    val isSingleSelectUniqueFieldDisplayed: Boolean
        get() = presenter.isSingleSelectUniqueFieldDisplayed()

    /**
     * The first shown image field, or null.
     */
    fun getClickableImageView(): BalthazarFormFieldImageType? {
        // Searches in display order, so with two image fields the upper one is returned.
        return items.firstNotNullOfOrNull { it.second as? BalthazarFormFieldImageType }
    }

    /**
     * Every field gets the backend error; a field that recognises it shows it.
     */
    fun dispatchBackendError(error: Error?) {
        // A null error still reaches every field, with a null code and a null summary.
        items.forEach { (_, view) -> (view as? BalthazarFormFieldView)?.onBackendError(error?.error, error?.summary) }
    }

    /**
     * Matched by identity (===), so only the exact view instance stored in items is found; a view
     * not in items yields null and its event is dropped.
     */
    private fun fieldOf(view: View): FormField? = items.firstOrNull { it.second === view }?.first

    // region ProfilingFormMvp.IFormView

    override fun addItem(formField: FormField, fieldValue: FormFieldValue<*>?) {
        // Without a position the item is appended after the current rows.
        addItem(formField, fieldValue, items.size)
    }

    override fun addItem(formField: FormField, fieldValue: FormFieldValue<*>?, atPosition: Int) {
        // A registered provider takes precedence over the built-in views; if neither gives a view,
        // nothing is added.
        val fieldView = FormFieldViewsProviders.getFormFieldView(context, formField, valueChangedListener)
            ?: createDefaultFieldView(formField, null)
            ?: return
        insertFieldView(formField, fieldView, fieldValue, atPosition)
    }

    override fun addSelectItem(formField: FormField, fieldValue: FormFieldValue<*>?, optionsToDisplay: List<FormFieldOption>) {
        addSelectItem(formField, fieldValue, optionsToDisplay, items.size)
    }

    override fun addSelectItem(formField: FormField, fieldValue: FormFieldValue<*>?, optionsToDisplay: List<FormFieldOption>, atPosition: Int) {
        // The provider gets only the field and the listener, so only the built-in view receives
        // the condition-filtered options.
        val fieldView = FormFieldViewsProviders.getFormFieldView(context, formField, valueChangedListener)
            ?: createDefaultFieldView(formField, optionsToDisplay)
            ?: return
        insertFieldView(formField, fieldView, fieldValue, atPosition)
    }

    private fun insertFieldView(formField: FormField, fieldView: View, fieldValue: FormFieldValue<*>?, atPosition: Int) {
        // Some field views read their settings (placeholder, autocomplete) from the tag.
        fieldView.tag = formField
        if (fieldValue != null) {
            (fieldView as? BalthazarFormFieldView)?.setValue(fieldValue)
        }
        // Clamped so a bad index cannot throw: with 3 items, 5 becomes 3 (an append) and -1
        // becomes 0.
        val position = atPosition.coerceIn(0, items.size)
        // items and the child list take the same index, which keeps the two aligned for removeItem
        // and fieldOf.
        items.add(position, formField to fieldView)
        addView(fieldView, position, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun displaySubfieldSelection(formField: FormField, value: FormFieldValue<*>, option: FormFieldOption) {
        // The select view shows the sub-field choices of the picked option itself.
        val view = items.firstOrNull { it.first == formField }?.second as? BalthazarFormFieldSelectType ?: return
        // Only the inline select view handles sub-fields; for any other view type the call returns
        // without effect.
        view.setSelectedSubFieldValues(option.value, null, formField.required)
    }

    override fun onSelectSingleChoiceSelected(formField: FormField, value: FormFieldValue<*>) {
        // With no form listener set, the pick goes nowhere.
        formListener?.onSingleChoiceSelectClicked(formField, value, false)
    }

    override fun setFieldErrorState(formField: FormField, isInError: Boolean, errorMessage: String) {
        // Found by equality (==) on the field, unlike fieldOf, which matches views by identity.
        val view = items.firstOrNull { it.first == formField }?.second as? BalthazarFormFieldView ?: return
        view.setErrorState(isInError, errorMessage)
    }

    override fun removeItem(position: Int) {
        // Out-of-range positions are ignored, so items and child views are always removed
        // together.
        if (position in items.indices) {
            items.removeAt(position)
            removeViewAt(position)
        }
    }

    override fun removeAllItems() {
        // Both are cleared together so that positions start again from 0 for the next set of
        // fields.
        items.clear()
        removeAllViews()
    }

    override fun notifyFormValidityChanged(isFormValid: Boolean) {
        // The listener gets the values read from the views at this moment, not the presenter's
        // map.
        formListener?.onFormValidityChanged(isFormValid, values)
    }

    // endregion

    /**
     * The built-in view for each field type. Hidden and free-library fields have no view.
     */
    private fun createDefaultFieldView(formField: FormField, optionsToDisplay: List<FormFieldOption>?): View? {
        // Null entries in the link list are dropped before they reach the label views.
        val links = formField.labelLinks?.filterNotNull()
        return when (formField.type) {
            // A field with no type falls back to a plain text box.
            FormFieldType.TEXT, FormFieldType.TEXT_NUMBER, FormFieldType.EMAIL, FormFieldType.REFERRAL_CODE, null ->
                BalthazarFormFieldTextType(context).apply {
                    setLabel(formField.label)
                    setRequired(formField.required)
                    // TEXT_NUMBER gets a number keyboard and EMAIL the email variant; TEXT,
                    // REFERRAL_CODE and a null type get multi-line text.
                    setInputType(
                        when (formField.type) {
                            FormFieldType.TEXT_NUMBER -> InputType.TYPE_CLASS_NUMBER
                            FormFieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                            else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        }
                    )
                    setOnValueChangedListener(valueChangedListener)
                }
            FormFieldType.SECURE_TEXT -> BalthazarFormFieldPasswordType(context).apply {
                setLabel(formField.label)
                setRequired(formField.required)
                setOnValueChangedListener(valueChangedListener)
            }
            FormFieldType.STATIC_TEXT -> BalthazarFormFieldStaticTextType(context).apply {
                // The field's stringValue is shown when present, and the label only when
                // stringValue is null.
                setStaticText(formField.stringValue ?: formField.label, links)
            }
            FormFieldType.PHONE -> BalthazarFormFieldPhoneType(context).apply {
                // This view takes a non-null label, so a missing label becomes an empty string.
                setLabel(formField.label.orEmpty())
                setRequired(formField.required)
                onValueChangedListener = valueChangedListener
            }
            FormFieldType.DATE -> BalthazarFormFieldDateType(context).apply {
                setLabel(formField.label)
                setRequired(formField.required)
                setFormFieldName(formField.name)
                setOnValueChangedListener(valueChangedListener)
            }
            // Only the RGPD template gets the field's config; other checkboxes take just the label
            // and links.
            FormFieldType.CHECKBOX -> if (formField.template == FormFieldTemplate.RGPD) {
                BalthazarFormFieldChekboxRGPDType(context).apply {
                    setFormFieldConfig(formField.config)
                    setLabel(formField.label, links)
                    setOnValueChangedListener(valueChangedListener)
                }
            } else {
                BalthazarFormFieldCheckboxType(context).apply {
                    setLabel(formField.label, links)
                    setOnValueChangedListener(valueChangedListener)
                }
            }
            // A LIST template or autocomplete opens the picker dialog from a text box; every other
            // select shows its options inline.
            FormFieldType.SELECT -> if (formField.template == FormFieldTemplate.LIST || formField.autocomplete) {
                BalthazarFormFieldSelectListType(context).apply {
                    setFormField(formField)
                    setLabel(formField.label)
                    setRequired(formField.required)
                    setMultipleChoice(formField.multiple)
                    setValidationList(formField.validationList)
                    setEmptyValue(formField.emptyValueName, formField.emptyValue)
                    // optionsToDisplay is null when reached through addItem, and then all options
                    // of the field are used.
                    setOptions(optionsToDisplay ?: formField.options)
                    setOnValueChangedListener(valueChangedListener)
                }
            } else {
                BalthazarFormFieldSelectType(context).apply {
                    setFormField(formField)
                    setMultipleChoice(formField.multiple)
                    // Grid layout applies only to the GRID template.
                    setGridMode(formField.template == FormFieldTemplate.GRID)
                    setNbDisplayMax(formField.nbDisplayMax)
                    setValidationList(formField.validationList)
                    setOnValueChangedListener(valueChangedListener)
                    setOptions(optionsToDisplay ?: formField.options, emptyList())
                }
            }
            FormFieldType.IMAGE, FormFieldType.IMAGE_SMALL ->
                BalthazarFormFieldImageType(context, formField.type == FormFieldType.IMAGE_SMALL).apply {
                    setOnValueChangedListener(valueChangedListener)
                }
            // These two types have no view; the presenter already never displays them.
            FormFieldType.HIDDEN, FormFieldType.FREE_LIBRARY -> null
        }
    }
}
