/*
 * A form field that shows a read-only text box and opens a picker dialog when tapped, storing the
 * choice as one option or as a list of options. Values set from outside are matched by string
 * against the current options. A value that matches nothing is kept as pending and tried again on
 * each setOptions call, so setValue may come before or after setOptions. The picker reports back
 * through onOptionSelected and onClosed, which refresh the shown titles and notify
 * onValueChangedListener; getValue turns the selection into a string or list-of-strings value, or
 * returns the empty-value fallback once applied.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.FormFieldValidation
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueListString
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import timber.log.Timber

class BalthazarFormFieldSelectListType : BalthazarFormFieldAbstractTextType, BalthazarFormSelectListPickerDialogFragmentListener {

    /**
     * Holds the last picker dialog created, so its listener can be set before it is shown.
     */
    private var listDialogFragment: BalthazarFormSelectListPickerDialogFragment? = null

    private lateinit var txtLabel : TextView
    private lateinit var txtError : TextView

    /**
     * Options offered in the picker and searched when matching values; while null, no value can
     * match and every non-null value set stays pending.
     */
    private var optionsToDisplay : List<FormFieldOption>? = null
    /**
     * Display text and stored value used by onClosed when the picker is dismissed with nothing
     * chosen; the fallback applies only when both are non-empty.
     */
    private var fieldEmptyValueName : String? = null
    private var fieldEmptyValue : String? = null
    private var formField : FormField? = null
    private var selectedOption : FormFieldOption? = null
    /**
     * Non-null once a multiple-choice selection is made or restored; while non-null it takes
     * priority over selectedOption in both getValue and updateValueText.
     */
    private var selectedOptionsList : MutableList<FormFieldOption>? = null
    /**
     * Set by onClosed when the empty-value fallback is applied; getValue returns it only while no
     * option is selected.
     */
    private var emptyValueSet : FormFieldValueString? = null
    /**
     * A value passed to setValue that matched no option, kept so setOptions can apply it again
     * once options arrive.
     */
    private var pendingMemberFieldValue : FormFieldValue<*>? = null
    private var initialized : Boolean = false

    private var multipleChoice : Boolean = false
    /**
     * Upper bound passed to the picker; stays 0 unless setValidationList finds a positive max.
     */
    private var maxChoices : Int = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initialized = true
    }

    override fun initView(context: Context) {
        super.initView(context)
        LayoutInflater.from(context).inflate(R.layout.view_form_field_select, this, true)
        txtLabel = findViewById(R.id.form_field_text_label)
        txtError = findViewById(R.id.form_field_text_error)
        // Both the inner edit text and the whole view open the same picker.
        findViewById<View>(R.id.form_field_text_edittext)?.setOnClickListener {
            openListSelectPicker()
        }

        UIUtils.setViewBackground(context, this, R.drawable.border_card_pale_grey_radius_8dp)
        setOnClickListener {
            openListSelectPicker()
        }

        // Since almost all the view is a clickable and focusable, we need to disable the contained EditText.
        getValueEditText().isClickable = false
        getValueEditText().isFocusableInTouchMode = false
        getValueEditText().isFocusable = false
    }

    fun setRequired(required: Boolean) {
        // The margin change is made on the existing layout params object, switching between the
        // two right paddings from the parent class depending on whether the end drawable is shown.
        val param = getValueEditText().layoutParams as ConstraintLayout.LayoutParams
        if (required) {
            var drawable = ContextCompat.getDrawable(context, R.drawable.required)
            if (drawable != null) {
                DrawableCompat.setTint(drawable, AppThemeManager.getLighterMainColor())
            }
            getValueEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            param.rightMargin = paddingRightWithDrawable
        }
        else {
            getValueEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            param.rightMargin = paddinRightWithoutDrawable
        }
    }

    override fun getValue(): FormFieldValue<*>? {
        // The fallback is used only with no single option and a list that is null or empty;
        // isEmpty() != false is true for both.
        if (selectedOption == null &&
            (selectedOptionsList?.isEmpty() != false) &&
            emptyValueSet != null) {
            return emptyValueSet
        }

        // A multiple-choice list wins over a single option; options whose value is null are
        // dropped, so options A ("a") and B (null) give ["a"].
        selectedOptionsList?.let { optionsList ->
            return FormFieldValueListString(optionsList.mapNotNull { it.value })
        }
        return selectedOption?.let {
            FormFieldValueString(it.value)
        }
    }

    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        // Clearing first means a value that no longer matches leaves no old single option
        // displayed.
        selectedOption = null
        findSelectedOption(formFieldValue)
        // Only an unmatched non-null value is kept pending; a match or a null value clears any
        // pending one.
        pendingMemberFieldValue = if (selectedOption == null && formFieldValue != null) {
            formFieldValue
        }
        else {
            null
        }
        updateValueText()
    }

    private fun findSelectedOption(formFieldValue: FormFieldValue<*>?) {
        // A String matches one option, a List is handled by mode, and any other value type leaves
        // nothing selected.
        when (val value = formFieldValue?.value) {
            is String -> {
                selectedOption = findSelectOptionWithStringValue(value)
            }

            is List<*> -> {
                if (value.isNotEmpty()) {
                    // Each String item is looked up and kept only if matched; with options a and
                    // b, ["a", "x", 5] restores just option a.
                    if (multipleChoice) {
                        selectedOptionsList = mutableListOf()
                        for (item in value) {
                            if (item is String) {
                                val option = findSelectOptionWithStringValue(item)
                                if (option != null) {
                                    selectedOptionsList?.add(option)
                                }
                            }
                        }
                    } else {
                        // In single-choice mode only the first list element is considered.
                        val firstItem = value[0]
                        if (firstItem is String) {
                            selectedOption = findSelectOptionWithStringValue(firstItem)
                        }
                    }
                }
            }
        }
    }

    private fun findSelectOptionWithStringValue(stringValue: String) : FormFieldOption? {
        // Returns null when options are not set; with duplicate values the first option in the
        // list wins.
        for (option in optionsToDisplay ?: return null) {
            if (stringValue == option.value) {
                return option
            }
        }
        return null
    }

    override fun onClosed(selection: List<FormFieldOption?>?) {
        // The fallback applies only if nothing was selected before and the dialog returned no
        // non-null entry (a null, empty or all-null selection all pass).
        if (selectedOption == null && (selectedOptionsList?.isEmpty() != false) && selection?.any { it != null } != true && !fieldEmptyValueName.isNullOrEmpty() && !fieldEmptyValue.isNullOrEmpty()) {
            // The text is written directly because updateValueText would show an empty string for
            // the fallback.
            getValueEditText().setText(fieldEmptyValueName)
            emptyValueSet = FormFieldValueString(fieldEmptyValue)
            onValueChangedListener?.onValueChanged(this, FormFieldValueString(fieldEmptyValue))
            onValueChangedListener?.onFocusChanged(this, false)
        }
    }

    override fun onOptionSelected(selectedOptions: List<FormFieldOption?>) {
        if (multipleChoice) {
            // A null entry fails this check, since the option list holds no nulls; a rejected
            // selection is ignored without notifying the listener.
            if (optionsToDisplay?.containsAll(selectedOptions) == true) {
                selectedOptionsList = selectedOptions.filterNotNull().toMutableList()
                updateValueText()
                onValueChangedListener?.onValueChanged(this, getValue())
                onValueChangedListener?.onFocusChanged(this, false)
            }
        } else {
            // An empty selection gives null here, which contains rejects, so nothing changes.
            val selectedOption = selectedOptions.firstOrNull()
            if (optionsToDisplay?.contains(selectedOption) == true) {
                this.selectedOption = selectedOption
                updateValueText()
                // The listener receives the freshly built value first, then a focus loss marking
                // the picker interaction as finished.
                onValueChangedListener?.onValueChanged(this, getValue())
                onValueChangedListener?.onFocusChanged(this, false)
            }
        }
    }

    private fun updateValueText() {
        val text = when {
            // Titles are joined in list order, so options titled Red and Blue show "Red, Blue".
            selectedOptionsList != null -> TextUtils.join(", ", selectedOptionsList!!.map { it.title })
            selectedOption != null -> selectedOption!!.title
            else -> ""
        }

        getValueEditText().setText(text)
    }

    private fun openListSelectPicker() {
        // Only a FragmentActivity can host the dialog; with any other context a tap does nothing
        // and no focus change is reported.
        val activity = context
        if (activity is FragmentActivity) {
            // Focus is reported as gained before the dialog opens, and onOptionSelected or
            // onClosed later reports it lost.
            onValueChangedListener?.onFocusChanged(this, true)

            var autocomplete = false
            var minimumSearchLength = 0
            var title = ""
            // Picker settings come from the view's tag when it holds a FormField, not from the
            // formField property; otherwise defaults of no autocomplete, zero minimum and empty
            // title apply.
            this.tag?.let {
                if (it is FormField) {
                    autocomplete = it.autocomplete
                    minimumSearchLength = it.autocompleteMinCharacters
                    title = it.placeholder.orEmpty()
                }
            }
            try {
                listDialogFragment = BalthazarFormSelectListPickerDialogFragment.newInstance(
                    optionsToDisplay,
                    autocomplete,
                    minimumSearchLength,
                    title,
                    multipleChoice, // Set the multiChoice flag
                    maxChoices, // Set the maxChoices value
                    selectedOption?.let { listOf(it) } ?: selectedOptionsList
                )
                listDialogFragment?.listener = this
                listDialogFragment?.show(
                    activity.supportFragmentManager, "BalthazarFormSelectListPickerDialogFragment")
            }
            catch (e : Exception) {
                // If creating or showing the dialog fails, the error is only logged and no picker
                // callbacks follow.
                Timber.e(e, "Cannot open BalthazarFormSelectListPickerDialogFragment")
            }
        }
    }

    fun setLabel(label: String?) {
        txtLabel.text = label
    }

    /**
     * The error text is cleared and hidden together, so an error shown later never keeps a stale
     * message.
     */
    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        if (isInError) {
            txtError.visibility = View.VISIBLE
            txtError.text = errorMessage ?: ""
        }
        else {
            txtError.text = ""
            txtError.visibility = View.GONE
        }
    }

    /**
     * Extract the max choices from the field validation values.
     * @param validationList List of validation that may or may not
     * contain a maxChoices param.
     */
    fun setValidationList(validationList: List<FormFieldValidation>?) {
        // The first validation with a positive max wins: maxes [0, 3, 5] give 3; with none
        // positive, maxChoices keeps its previous value.
        if (!validationList.isNullOrEmpty()) {
            for (validation in validationList) {
                validation.max.let {
                    if (it > 0) { // ensures we won't accidentally set maxChoices to 0 or negative.
                        maxChoices = it
                        return
                    }
                }
            }
        }
    }

    fun setEmptyValue(emptyValueName: String?, emptyValue: String?) {
        fieldEmptyValueName = emptyValueName
        fieldEmptyValue = emptyValue
    }

    fun setFormField(formField : FormField?) {
        this.formField = formField
    }

    fun setMultipleChoice(multiple: Boolean) {
        multipleChoice = multiple
    }

    /**
     * Replaying the pending value lets a value set before the options arrive be shown once they
     * do; after it matches, pending is cleared and not replayed again.
     */
    fun setOptions(optionsToDisplay: List<FormFieldOption>?) {
        this.optionsToDisplay = optionsToDisplay
        pendingMemberFieldValue?.let { setValue(it) }
    }
}
