/*
 * A card-styled vertical form field that wraps a show/hide password input with a label and an
 * error line. Text edits, focus changes, the Done key and keyboard dismissal all go to one
 * optional OnValueChangedListener. Each edit reports the new string, and the other three report a
 * focus change. When setValue writes text, it detaches the shared text watcher so that only user
 * typing is reported. If no listener is set, these events are dropped.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.views.ShowHidePasswordEditText
import com.jaldevan.balthazar.android.ui.core.views.theme.EditTextKeyboardListener
import com.jaldevan.testsdefrancaisv2.R
import timber.log.Timber

class BalthazarFormFieldPasswordType : LinearLayout, BalthazarFormFieldView {

    private lateinit var txtLabel: TextView
    private lateinit var txtError: TextView
    private lateinit var editText: ShowHidePasswordEditText

    /**
     * This is kept as a field so that setValue can remove and re-add the same watcher instance.
     */
    private lateinit var textWatcher: EditTextTextWatcher
    private var onValueChangedListener: OnValueChangedListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * All three constructors call this. Inflating with attachToRoot set to true makes the layout's
     * views children of this LinearLayout, and the findViewById lookups below depend on that.
     */
    private fun initView(context: Context){
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp)

        LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.view_form_field_password, this, true)

        txtLabel = findViewById(com.jaldevan.balthazar.android.R.id.form_field_text_label)
        txtError = findViewById(com.jaldevan.balthazar.android.R.id.form_field_text_error)
        editText = findViewById(com.jaldevan.balthazar.android.R.id.form_field_password_edittext)

        editText.setOnEditorActionListener(object:TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Done is reported as focus loss even though the input may still hold Android
                // focus. Returning false lets the default editor-action handling still run.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if (v != null) {
                        onFocusChange(v, false)
                    }
                }
                return false
            }

        })

        // Tapping anywhere on the card, including the label or error text, focuses the input and
        // asks for the soft keyboard.
        setOnClickListener {
            focusEditText()
        }

        textWatcher = EditTextTextWatcher()
        editText.addTextChangedListener(textWatcher)
        editText.onFocusChangeListener = TextFieldOnFocusChangeListener()

        editText.setEditTextKeyboardListener(object:EditTextKeyboardListener{
            override fun onKeyboardClosed() {
                try{
                    // Closing the keyboard is also reported as focus loss, with the container
                    // rather than the input passed as the view. Any exception from the listener is
                    // logged and swallowed.
                    onFocusChange(this@BalthazarFormFieldPasswordType, false)

                }catch (e: Exception){
                    Timber.e("Error processing keyboard closed on EditText")
                }
            }

        })

    }

    private inner class TextFieldOnFocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            this@BalthazarFormFieldPasswordType.onFocusChange(v, hasFocus)
        }

    }

    private inner class EditTextTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // This fires after every edit, so the listener gets one FormFieldValueString per
            // change. For example, typing "ab" reports "a" and then "ab".
            onValueChanged(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    private fun onValueChanged(s: String){
        onValueChangedListener?.onValueChanged(this, FormFieldValueString(s))
    }

    private fun focusEditText(){
        editText.requestFocus()

        val keyboard = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * The view argument is ignored, and the listener always receives this field as the source.
     */
    private fun onFocusChange(v: View, hasFocus: Boolean){
        onValueChangedListener?.onFocusChanged(this, hasFocus)
    }

    override fun getValue(): FormFieldValue<*> {
        // This reads straight from the input, so it stays current even while listener events are
        // suppressed.
        return FormFieldValueString(editText.text.toString())
    }

    override fun setValue(formFieldValue: FormFieldValue<*>?) {
        // A null value, a null inner value or a non-String value leaves the current text unchanged
        // instead of clearing it.
        formFieldValue?.value?.let { data ->
            if(data is String){
                // Detach the watcher so setting the text programmatically does not notify the listener
                editText.removeTextChangedListener(textWatcher)
                editText.setText(data)
                editText.addTextChangedListener(textWatcher)
            }
        }
    }

    fun setRequired(required: Boolean){
        editText.setRequired(required)
    }

    fun setLabel(label: String?){
        txtLabel.text = label
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        if(isInError){
            txtError.visibility = View.VISIBLE
            // An error with a null message still shows the error view, with empty text.
            txtError.text = errorMessage ?: ""
        }else{
            txtError.text = ""
            txtError.visibility = View.GONE
        }
    }

    fun setOnValueChangedListener(onValueChangedListener: OnValueChangedListener?) {
        this.onValueChangedListener = onValueChangedListener
    }


}
