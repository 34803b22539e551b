/*
 * A text input form field built on BalthazarFormFieldAbstractTextType, which provides
 * valueEditText and onValueChangedListener. The initView override first calls the base setup. It
 * then finds the label and error views, styles the card and attaches all listeners. User edits
 * flow from the EditText through EditTextTextWatcher into onValueChanged, which sends a trimmed
 * FormFieldValueString to the listener. Three events lead to onFocusChange, which reports focus
 * loss or gain to the same listener: focus changes, the themed EditText's keyboard-closed
 * callback, and the Done action. setValue writes text with the watcher detached, so loading a
 * value is not reported as an edit. setRequired, setLabel and setErrorState change only the
 * decoration around the input.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.theme.EditTextKeyboardListener
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedTextInputEditText
import timber.log.Timber

/**
 * Field for a text input (EditTextTextPersonName, EditTextTextEmailAddress, etc.)
 */
class BalthazarFormFieldTextType : BalthazarFormFieldAbstractTextType {

    /**
     * Kept as a field so that setValue can detach and reattach this exact instance.
     */
    private lateinit var textWatcher: TextWatcher
    private lateinit var txtLabel: TextView
    private lateinit var txtError: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Whatever input type is given, this allows up to ten lines and turns off horizontal
     * scrolling, so long input wraps instead of scrolling sideways.
     */
    fun setInputType(inputTypeFlag: Int) {
        valueEditText.inputType = inputTypeFlag
        valueEditText.maxLines = 10
        valueEditText.setHorizontallyScrolling(false)
    }

    override fun initView(context: Context) {
        // The base setup runs first, so valueEditText is available before the listeners below are
        // attached to it.
        super.initView(context)

        txtLabel = findViewById(R.id.form_field_text_label)
        txtError = findViewById(R.id.form_field_text_error)

        setBackgroundResource(com.jaldevan.testsdefrancaisv2.R.drawable.border_card_pale_grey_radius_8dp)
        // A tap anywhere on the bordered card focuses the EditText and asks for the keyboard, so
        // the whole card acts as the touch target.
        setOnClickListener { focusEditText() }

        textWatcher = EditTextTextWatcher()
        valueEditText.addTextChangedListener(textWatcher)
        valueEditText.onFocusChangeListener = TextFieldOnFocusChangeListener()

        // Only ThemedTextInputEditText reports the keyboard closing. For it, closing the keyboard
        // is reported to the listener as a loss of focus.
        if (valueEditText is ThemedTextInputEditText) {
            (valueEditText as ThemedTextInputEditText).setEditTextKeyboardListener(object :
                EditTextKeyboardListener {
                override fun onKeyboardClosed() {
                    try {
                        onFocusChange(this@BalthazarFormFieldTextType, false)
                    } catch (ex: Exception) {
                        Timber.e("Error processing keyboard closed on EditText")
                    }
                }
            })
        }

        // Pressing Done reports a loss of focus. Returning false leaves the action unconsumed, so
        // TextView's default Done handling still runs.
        findViewById<EditText>(R.id.form_field_text_edittext).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE && v != null) {
                    onFocusChange(v, false)
                }
                return false
            }
        })
    }


    private fun focusEditText() {
        // If focusing fails or the input method service is unavailable, the error is logged and
        // the tap has no further effect.
        try {
            valueEditText.requestFocus()
            val keyboard =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            keyboard.showSoftInput(valueEditText, InputMethodManager.SHOW_IMPLICIT)
        } catch (ex: Exception) {
            Timber.e("Could not focus EditText")
        }
    }

    override fun getValue(): FormFieldValue<*>? {
            // The trim removes leading and trailing characters with codes up to the space
            // character, so "  a b\n" becomes "a b". An empty field gives an empty string, never
            // null.
            return FormFieldValueString(valueEditText.text.toString().trim { it <= ' ' })
    }

    override fun setValue(value: FormFieldValue<*>?) {
            // A null value or a non-String payload leaves the text as it is, but the hint below is
            // still applied.
            if (value != null) {
                val objectValue = value.value
                if (objectValue is String) {
                    // The watcher is removed while setText runs so that a programmatic value does
                    // not reach onValueChanged as if the user had typed it.
                    valueEditText.removeTextChangedListener(textWatcher)
                    valueEditText.setText(objectValue.trim { it <= ' ' })
                    valueEditText.addTextChangedListener(textWatcher)
                }
            }
            // The FormField is expected as the view's tag; any other tag skips the hint step.
            val formField = tag
            if (formField is FormField) {
                //Show the placeholder as hint only when one is set
                val placeholder: String? = formField.placeholder
                // A null or empty placeholder leaves any existing hint in place.
                if (!placeholder.isNullOrEmpty()) {
                    valueEditText.hint = placeholder
                    valueEditText.setHintTextColor(context.getColor(R.color.colorGreyLight))
                }
            }
    }

    private inner class EditTextTextWatcher() : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // Fires after every edit, so the listener receives the trimmed text once per change.
            onValueChanged(s.toString().trim { it <= ' ' })
        }
    }


    /**
     * Forwards the EditText's own focus events to the outer onFocusChange.
     */
    private inner class TextFieldOnFocusChangeListener : OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            this@BalthazarFormFieldTextType.onFocusChange(v, hasFocus)
        }
    }

    private fun onValueChanged(value: String) {
        // With no listener set, edits are not reported anywhere.
        if (onValueChangedListener != null) {
            onValueChangedListener!!.onValueChanged(
                this,
                FormFieldValueString(value.trim { it <= ' ' })
            )
        }
    }

    private fun onFocusChange(v: View?, hasFocus: Boolean) {
        // The view argument is ignored. The listener always receives this field, whether the event
        // came from focus, the keyboard listener or Done.
        if (onValueChangedListener != null) {
            onValueChangedListener!!.onFocusChanged(this, hasFocus)
        }
    }

    fun setRequired(required: Boolean) {
        // The cast throws if the EditText is not laid out inside a ConstraintLayout.
        val layoutParams = valueEditText.layoutParams as ConstraintLayout.LayoutParams
        if (required) {
            // Adds the required marker at the right end of the input, tinted with the lighter main
            // color, and widens the right margin to paddingRightWithDrawable to make room for it.
            val d = ContextCompat.getDrawable(context, R.drawable.required)
            DrawableCompat.setTint(d!!, AppThemeManager.getLighterMainColor())
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null)
            layoutParams.rightMargin = paddingRightWithDrawable
        } else {
            // Passing 0 for every resource id removes all compound drawables.
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            layoutParams.rightMargin = paddinRightWithoutDrawable
        }
    }

    fun setLabel(label: String?) {
        txtLabel.text = label
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        if (isInError) {
            txtError.visibility = VISIBLE
            // A null message still shows the error view, just with empty text.
            txtError.text = errorMessage ?: ""
        } else {
            txtError.text = ""
            // GONE rather than INVISIBLE, so the error line takes up no space when there is no
            // error.
            txtError.visibility = GONE
        }
    }
}
