/*
 * A form field view for entering a phone number, made of a country calling code picker and a
 * national number box, that reports its value in E164 form. initView inflates the layout, wires
 * the listeners and launches a coroutine that picks a default country from the device locale.
 * setValue parses a stored number off the main thread and splits it into the country indicator and
 * the national digits. Each text edit or country change is passed to onValueChangedListener
 * through getValueForNationalPhoneNumber. The country list is built the first time the picker
 * opens, and pending coroutines are cancelled when the view leaves the window.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.jaldevan.balthazar.android.app.BaseApplication
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker.BalthazarFormSelectListPickerDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.theme.EditTextKeyboardListener
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText

import java.text.Collator
import java.util.Collections
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class BalthazarFormFieldPhoneType : ConstraintLayout, BalthazarFormFieldView,
    TextView.OnEditorActionListener, BalthazarFormSelectListPickerDialogFragmentListener {

    /**
     * Receives a value on each text edit or country change, and a focus change on real focus
     * changes, keyboard closing and Done/Next actions.
     */
    var onValueChangedListener: OnValueChangedListener? = null
    private lateinit var txtError: TextView
    private lateinit var countryIndicatorEditText: TextView
    private lateinit var phoneLabelTextView: TextView
    /**
     * Cached device region, filled by getDefaultLocaleRegionCode during initView and later passed
     * as the default region when parsing in getValueForNationalPhoneNumber.
     */
    private var defaultLocaleRegionCode: String? = null
    /**
     * Parent of every coroutine launched on uiScope. Only its children are cancelled on detach, so
     * the job stays active and the scope can launch again after the view is reattached.
     */
    private val job = Job()
    private val uiScope = CoroutineScope(Dispatchers.Main + job)

    internal lateinit var phoneEditText: EditText
    internal lateinit var textWatcher: TextWatcher
    /**
     * Currently chosen country; its value is the "+code" string. When it is null, the typed text
     * is reported without a country prefix.
     */
    internal var selectedCountryIndicator: FormFieldOption? = null

    /**
     * Empty until the picker is first opened, then filled and sorted by fillCountryList and reused
     * on later openings.
     */
    private var countryList: MutableList<FormFieldOption>? = ArrayList()
    private var listDialog: BalthazarFormSelectListPickerDialogFragment? = null

    /**
     * End margins applied to the number box by setRequired, depending on whether the required
     * marker is shown.
     */
    private var paddingRightWithDrawable: Int = 0
    private var paddinRightWithoutDrawable: Int = 0

    /**
     * Each constructor runs initView, so every view gets the same children and listeners whichever
     * way it is inflated.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Checks the current text of the number box, not the formatted value, so it ignores the
     * country selection.
     */
    fun isPhoneNumberSet(): Boolean {
        return !TextUtils.isEmpty(phoneEditText.text)
    }

    override fun onBackendError(errorCode: String?, errorMessage: String?) {
        super.onBackendError(errorCode, errorMessage)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any pending country lookup, parse or list build so it cannot touch views after
        // detach.
        job.cancelChildren()
    }

    private fun initView(context: Context) {

        paddingRightWithDrawable =
            context.resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.form_field_margin_end_required)
        paddinRightWithoutDrawable =
            context.resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.form_field_margin_end_notrequired)

        // Inflated with attachToRoot true, so the layout's children belong to this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.view_form_field_phone, this, true)
        countryIndicatorEditText =
            findViewById<TextView>(com.jaldevan.balthazar.android.R.id.form_field_phone_country_indicator_edittext)
        phoneLabelTextView = findViewById<TextView>(com.jaldevan.balthazar.android.R.id.form_field_phone_label_textview)
        txtError = findViewById<TextView>(com.jaldevan.balthazar.android.R.id.form_field_text_error)
        phoneEditText = findViewById<EditText>(com.jaldevan.balthazar.android.R.id.form_field_phone_edittext)

        phoneEditText.setOnEditorActionListener(this)

        setBackgroundResource(com.jaldevan.testsdefrancaisv2.R.drawable.border_card_pale_grey_radius_8dp)
        // Kept in a field so setValue can detach it while writing text and attach it again
        // afterwards.
        textWatcher = EditTextTextWatcher()
        phoneEditText.inputType = InputType.TYPE_CLASS_PHONE
        phoneEditText.addTextChangedListener(textWatcher)
        phoneEditText.onFocusChangeListener = TextFieldOnFocusChangeListener()

        (phoneEditText as? ThemedTextInputEditText)?.setEditTextKeyboardListener(object :
            EditTextKeyboardListener {
            override fun onKeyboardClosed() {
                try {
                    onFocusChange(phoneEditText, false)
                } catch (e: Exception) {
                    Timber.e("Error processing keyboard closed on EditText")
                }
            }
        })

        countryIndicatorEditText.setOnClickListener {
            openListSelectPicker()
        }

        // The indicator cannot take focus or open the keyboard, so a tap only opens the country
        // picker.
        countryIndicatorEditText.isFocusableInTouchMode = false
        countryIndicatorEditText.isFocusable = false

        // Read before launching, which fills the cached region synchronously even if the coroutine
        // never runs.
        val defaultRegion = getDefaultLocaleRegionCode()

        uiScope.launch {
            // Only applies the locale default if setValue has not already picked a country by the
            // time the default lookup completes.
            val defaultOption = createFormFieldOptionForCountry(defaultRegion)
            if (selectedCountryIndicator == null) {
                selectedCountryIndicator = defaultOption
                if (selectedCountryIndicator != null) {
                    updateCountryIndicatorText()
                }
            }
        }

    }

    internal fun getDefaultLocaleRegionCode(): String? {
        if (defaultLocaleRegionCode == null)
            defaultLocaleRegionCode = Locale.getDefault().country
        return defaultLocaleRegionCode
    }

    /**
     * The library returns 0 for a region it does not know, and null is then returned. For "FR" the
     * code is 33, the title is the label built from the localized country name and 33, and the
     * value is "+33".
     */
    internal suspend fun createFormFieldOptionForCountry(regionCode: String?): FormFieldOption? {
        val code = withContext(Dispatchers.IO) { PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode) }
        if (code > 0) {
            val countryName = Locale("", regionCode!!).getDisplayCountry(BaseApplication.applicationLocale)
            return FormFieldOption(
                context.getLabel(
                    com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_phone_field_country_indicator_value_text,
                    countryName,
                    code
                ),
                "+$code",
                null,
                null,
                null
            )
        }
        return null
    }

    /**
     * Return FormFieldValueString with E164 phone number format
     * If not possible to parse the given phone number to valid E164 string, return the raw phone number
     */
    override fun getValue(): FormFieldValue<*>? {

        // The E164 conversion runs again on each call; nothing is cached.
        return getValueForNationalPhoneNumber(phoneEditText.text.toString())
    }

    /**
     * Only String values are handled; any other value type or a null leaves the field as it is.
     * The work runs in a coroutine, so the field updates after this method returns.
     */
    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        if (formFieldValue != null) {
            when (val value = formFieldValue.value) {
                is String -> {
                    uiScope.launch {
                        val parsedPhoneNumber: Phonenumber.PhoneNumber? = try {
                            withContext(Dispatchers.IO) {
                                // A number without a leading "+" is read as national to the device
                                // region; a failed parse is logged and changes nothing.
                                PhoneNumberUtil.getInstance().parse(value, getDefaultLocaleRegionCode())
                            }
                        } catch (e: NumberParseException) {
                            Timber.e(e, "Impossible to parse phone number : %s", value)
                            null
                        }
                        if (parsedPhoneNumber != null) {
                            val countryIndicator = parsedPhoneNumber.countryCode
                            val regionCode = withContext(Dispatchers.IO) {
                                // Maps the calling code back to one region, for example 33 to
                                // "FR", so the indicator shows that country's label.
                                PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryIndicator)
                            }
                            selectedCountryIndicator = createFormFieldOptionForCountry(regionCode)
                            if (selectedCountryIndicator != null) {
                                updateCountryIndicatorText()
                            }

                            val nationalNumber = parsedPhoneNumber.nationalNumber
                            // The watcher is removed during setText so filling a stored value does
                            // not report it back as a user change.
                            phoneEditText.removeTextChangedListener(textWatcher)
                            phoneEditText.setText(nationalNumber.toString())
                            phoneEditText.addTextChangedListener(textWatcher)
                        }
                    }
                }
            }
        }
    }

    /**
     * When in error, the error view shows the shared phone error label. Clearing the error hides
     * the view and also empties its text.
     */
    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        if (isInError) {
            txtError.visibility = View.VISIBLE
            txtError.text = context?.getLabel(
                com.jaldevan.balthazar.android.ui.core.R.string.form_error_phone_message_text
            )
        } else {
            txtError.visibility = View.GONE
            txtError.text = null
        }
    }

    /**
     * Builds the reported value: an empty string for empty input, otherwise the national text
     * prefixed with the selected code and formatted as E164 when the library can parse it.
     */
    private fun getValueForNationalPhoneNumber(nationalPhoneNumber: String?): FormFieldValue<*> {
        if (TextUtils.isEmpty(nationalPhoneNumber)) {
            return FormFieldValueString("")
        }

        var phoneNumber = nationalPhoneNumber.orEmpty()
        selectedCountryIndicator?.run {
            // value is the "+code" string built in createFormFieldOptionForCountry, so "+33" +
            // "612345678" parses to E164 "+33612345678". With no country selected, the raw text
            // is returned as typed.
            phoneNumber = value!! + nationalPhoneNumber
            try {
                val phoneUtil = PhoneNumberUtil.getInstance()
                val phoneNumberConverted = phoneUtil.parse(phoneNumber, defaultLocaleRegionCode)
                phoneNumber = phoneUtil.format(phoneNumberConverted, PhoneNumberUtil.PhoneNumberFormat.E164)
            } catch (e: Exception) {
                // On failure the unformatted "+code" plus text string is kept and still returned.
                Timber.e(e, "Impossible to parse phone number : %s", phoneNumber)
            }
        }
        return FormFieldValueString(phoneNumber)
    }

    fun setLabel(label: String) {
        phoneLabelTextView.text = label
    }

    /**
     * Used both by the text watcher and after a country change, so the listener always gets a
     * value built from the current country and the given text.
     */
    private fun onValueChanged(newNationalPhoneNumber: String?) {
        onValueChangedListener?.onValueChanged(
            this,
            getValueForNationalPhoneNumber(newNationalPhoneNumber)
        )
    }

    /**
     * The view argument is ignored; the listener always gets this field as the source.
     */
    private fun onFocusChange(v: View, hasFocus: Boolean) {
        onValueChangedListener?.onFocusChanged(this, hasFocus)
    }

    private inner class TextFieldOnFocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            this@BalthazarFormFieldPhoneType.onFocusChange(v, hasFocus)
        }
    }

    /**
     * Does nothing unless the context is a FragmentActivity, because the dialog needs its support
     * fragment manager. The dialog title comes from the placeholder of a FormField stored in the
     * view's tag, otherwise it is empty.
     */
    private fun openListSelectPicker() {
        context?.let {

            if (it is FragmentActivity) {

                try {
                    // Open countries list picker dialog
                    var titleDialog = ""
                    if (this.tag is FormField) {
                        val formField = this.tag as FormField
                        titleDialog = formField.placeholder.orEmpty()
                    }

                    // The dialog may be shown with an empty list; the list is supplied below once
                    // it has been built.
                    listDialog =
                        BalthazarFormSelectListPickerDialogFragment.newInstance(
                            countryList,
                            true,
                            0,
                            titleDialog,
                            false
                        )
                    listDialog?.listener = this
                    listDialog?.show(it.supportFragmentManager, "BalthazarFormSelectListPickerDialogFragment")
                } catch (ex: Exception) {
                    Timber.e(ex, "Cannot open countries list")
                }

                // Runs only while the list is still empty, so the costly build happens once and
                // its result is pushed into the dialog already on screen.
                if (countryList.isNullOrEmpty()) {
                    uiScope.launch {
                        fillCountryList()
                        listDialog?.optionsList = countryList ?: emptyList()
                    }
                }

            }
        }
    }

    /**
     * Starts from a new list, adds one option for each region the library supports that yields a
     * nonzero calling code, then sorts by title.
     */
    private suspend fun fillCountryList() {
        countryList = ArrayList()

        // Each region's option then does its own switch to IO inside
        // createFormFieldOptionForCountry, so this build makes one thread hop per region.
        val regionList = withContext(Dispatchers.IO) { PhoneNumberUtil.getInstance().supportedRegions }
        regionList.forEach { regionCode ->
            if (regionCode != null) {
                val formFieldOption = createFormFieldOptionForCountry(regionCode)
                formFieldOption?.let {
                    countryList!!.add(it)
                }
            }
        }

        // A collator for the app locale sorts titles by that language's rules rather than by raw
        // character codes. A null option would sort first.
        val collator = Collator.getInstance(BaseApplication.applicationLocale)
        Collections.sort(countryList!!) { countryFormFieldOption1, countryFormFieldOption2 ->
            when {
                countryFormFieldOption1 == null -> -1
                countryFormFieldOption2 == null -> 1
                else -> collator.compare(countryFormFieldOption1.title, countryFormFieldOption2.title)
            }
        }
    }

    /**
     * Done and Next are treated as leaving the field. Returning false leaves the action
     * unconsumed, so the system still runs its default handling, such as moving focus or closing
     * the keyboard.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT -> {
                v?.let { onFocusChange(it, false) }
                return false
            }
            else -> return false
        }
    }

    override fun onOptionSelected(selectedOptions: List<FormFieldOption?>) {
        selectedOptions.run {
            // Takes the first selected entry, or null when the list is empty or its first entry is
            // null.
            val option = listOfNotNull(firstOrNull()).firstOrNull()
            // An option is accepted only if it is in the country list and differs from the current
            // one. The number is then reported again so the listener sees it with the new prefix.
            if (countryList?.contains(option) == true && selectedCountryIndicator != option) {
                selectedCountryIndicator = option
                updateCountryIndicatorText()
                onValueChanged(phoneEditText.text.toString())
            }
        }
    }

    /**
     * Unlike setValue, the text watcher stays attached, so this write is reported to
     * onValueChangedListener.
     */
    fun setPhoneNumber(nationalPhoneNumber: String) {
        phoneEditText.setText(nationalPhoneNumber)
    }

    override fun onClosed(selection: List<FormFieldOption?>?) {

    }

    /**
     * Shows the code in parentheses, for example "(+33)". With no country selected it shows "()".
     */
    internal fun updateCountryIndicatorText() {
        val code = if (selectedCountryIndicator != null) selectedCountryIndicator!!.value else ""
        try {
            countryIndicatorEditText.text = String.format("(%s)", code!!)
        } catch (e: Exception) {
            Timber.e("Could not update Country Indicator Text")
        }
    }

    /**
     * When required, a tinted marker is drawn at the end of the number box and the wider margin is
     * applied. Otherwise the drawables are cleared and the narrower margin is used.
     */
    fun setRequired(required: Boolean) {
        val layoutParams = phoneEditText.layoutParams as ConstraintLayout.LayoutParams
        if (required) {
            val requiredDrawable =
                ContextCompat.getDrawable(context, com.jaldevan.balthazar.android.R.drawable.required)!!
            requiredDrawable.let {
                DrawableCompat.setTint(
                    it,
                    AppThemeManager.getLighterMainColor()
                )
            }
            phoneEditText.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                requiredDrawable,
                null
            )
            layoutParams.rightMargin = paddingRightWithDrawable
        } else {
            phoneEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            layoutParams.rightMargin = paddinRightWithoutDrawable
        }
    }

    /**
     * Reports the full text after every edit; the other two callbacks are left empty.
     */
    private inner class EditTextTextWatcher : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            onValueChanged(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // NOT USED
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // NOT USED
        }

    }

}
