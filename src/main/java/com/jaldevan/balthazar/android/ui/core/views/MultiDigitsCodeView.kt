/*
 * Inflates one view per character into a horizontal row. editTextList tracks only the editable
 * digits, in order, and getCode joins their text. Editable mode is built by
 * initAsEditableForLength, or by setCode with readOnly false. The view is itself the TextWatcher
 * of every editable digit, so afterTextChanged trims input, spreads pasted text and notifies
 * listener, while a per-digit watcher moves focus forward. setSmallAdaptiveDisplay takes effect
 * only for digits added after it is called.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.closeKeyboard
import com.jaldevan.balthazar.android.ui.core.utils.setViewBackground
import kotlin.math.min
import timber.log.Timber

/**
 * Multi digits code view.
 * Displays a code made of one digit per view, added in a horizontal LinearLayout.
 * The code can be read only (tap to copy it) or editable, for a given length.
 */
class MultiDigitsCodeView : LinearLayout, TextWatcher {

    /**
     * Read only when addDigit inflates a view, to choose the smaller edit-text layout.
     */
    private var isSmallAdaptiveDisplay: Boolean = false
    /**
     * Holds only the editable digits, in position order; it stays empty in read-only mode, so
     * getCode then returns an empty string.
     */
    private var editTextList: MutableList<EditText> = mutableListOf()
    var listener: MultiDigitsCodeViewListener? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        orientation = HORIZONTAL
    }


    /**
     * Rebuilds only while the current code is empty, so calling it again after the user has typed
     * keeps the input. For a length of 6 it adds six digits and focuses the first one.
     */
    fun initAsEditableForLength(length: Int) {
        if(getCode().isEmpty()){
            removeAllViews()
            editTextList.clear()

            for (i in 0 until length) {
                addDigit(i, length)
            }

            editTextList.firstOrNull()?.requestFocus()
        }
    }

    /**
     * Every call discards the previous views. In editable mode all EditTexts are created before
     * any text is set. Setting text fires afterTextChanged, which compares against
     * editTextList.size and calls getCode. It also fires the focus watcher, which looks up
     * position + 1. With a full list, the last setText can report onCodeCompleted.
     */
    fun setCode(code: String, readOnly: Boolean) {
        removeAllViews()
        editTextList.clear()

        val charList = code.toCharArray().toList()
        for ((position, char) in charList.withIndex()) {
            if (readOnly) {
                addReadOnlyDigit(position, charList.size).setText(char.toString())
            } else {
                addDigit(position, charList.size)
            }
        }
        if (!readOnly) {
            editTextList.forEachIndexed { position, digitView ->
                digitView.setText(charList[position].toString())
            }
        }

        if (readOnly) {
            // The click copies the string passed in here, not text read back from the views.
            setOnClickListener {
                copyCodeToClipboard(code)
            }
        }
    }

    /**
     * Copy a code to the clipboard.
     */
    private fun copyCodeToClipboard(code: String) {
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("", code)
            clipboard.setPrimaryClip(clip)
            // The toast appears only up to API 32; from API 33 the system shows its own
            // confirmation when text is copied.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                Toast.makeText(
                    context,
                    context.getString(R.string.referral_code_copied_confirmation_message),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            // Any failure, such as a failed cast of the clipboard service, is logged and
            // swallowed.
            Timber.e("Error copying to clipboard")
        }
    }

    /**
     * Inflated with attachToRoot false and then added by hand, so inflate returns the TextView
     * itself rather than this layout.
     */
    private fun addReadOnlyDigit(position: Int, length: Int): TextView {
        val digitView =
            LayoutInflater.from(context).inflate(
                R.layout.item_code_readonly_text_small,
                this, false
            ) as TextView

        addView(digitView)
        return digitView
    }

    private fun addDigit(position: Int, length: Int): EditText {
        val digitView =
            LayoutInflater.from(context).inflate(
                if (isSmallAdaptiveDisplay)
                    R.layout.item_code_edittext_small else R.layout.item_family_code_edittext,
                this, false
            ) as EditText

        // Adds AllCaps to the filters the layout already declares instead of replacing them.
        digitView.filters = digitView.filters.toMutableList().apply {
            add(InputFilter.AllCaps())
        }.toTypedArray()
        
        // Each digit except the last gets the Next action and a watcher that moves focus on once
        // it holds exactly one character; the last gets Done. With length 4, positions 0 to 2 move
        // focus and position 3 shows Done.
        if (position < length - 1) {
            digitView.imeOptions = EditorInfo.IME_ACTION_NEXT
            digitView.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    if (editable?.length == 1) {
                        // getOrNull returns null instead of failing when no view exists at
                        // position + 1.
                        editTextList.getOrNull(position + 1)?.requestFocus()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            })

        } else {
            digitView.imeOptions = EditorInfo.IME_ACTION_DONE
        }

        digitView.hint = "-"
        digitView.maxLines = 1
        digitView.inputType = InputType.TYPE_CLASS_TEXT
        digitView.addTextChangedListener(this)

        val drawable = ContextCompat.getDrawable(
            context,
            R.drawable.background_grey_white_border_orange_radius_8dp
        )
        // The focused state uses the drawable with the 1 dp themed border, and any other state the
        // plain one. StateListDrawable picks the first state that matches, and the empty array
        // matches everything, so the focused state must be added first.
        if (drawable != null) {
            val borderColor = AppThemeManager.getColorForContext(context)
            if (drawable is GradientDrawable) {
                drawable.setStroke(1.getAsPx(), borderColor)
            }

            val stateListDrawable = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), drawable)
                addState(
                    intArrayOf(),
                    ContextCompat.getDrawable(context, R.drawable.grey_white_radius_8dp)
                )
            }
            digitView.setViewBackground(stateListDrawable)
        }

        addView(digitView)
        editTextList.add(digitView)
        return digitView
    }

    /**
     * The index is not used. Digits "A", "" and "C" give "AC", so a result shorter than the digit
     * count means the code is incomplete.
     */
    fun getCode(): String {
        return editTextList.foldIndexed(StringBuilder(), { index, acc, editText ->
            acc.append(editText.text.toString())
        }).toString()
    }

    /**
     * s belongs to whichever digit changed. If the text is shorter than the digit count, or there
     * is only one digit, it counts as typing. Extra characters are cut to the first one: with 4
     * digits, "ab" keeps "a". That delete fires this method again with one character, which then
     * reaches the completeness check. Longer text counts as a paste: with 4 digits, "abcdef" fills
     * the digits with A, B, C and D, and each setText fires this method again.
     */
    override fun afterTextChanged(s: Editable?) {
        try {
            val text = s?.toString() ?: ""
            if (text.length < editTextList.size || editTextList.size <= 1) {
                if (text.length > 1) {
                    s?.delete(1, s.length)
                } else {
                    // The code is complete when the joined length equals the digit count, meaning
                    // every digit holds one character; any shorter result, including after a
                    // deletion, reports onCodeIncomplete.
                    if (getCode().length == editTextList.size) {
                        listener?.onCodeCompleted(getCode())
                        closeKeyboard(this)
                    } else {
                        listener?.onCodeIncomplete()
                    }
                }
            } else if(text.isNotEmpty()){
                // Pasted code: spread its characters over the digit views
                val charArray = text.substring(0, min(editTextList.size, text.length)).toCharArray().toList()
                editTextList.forEachIndexed { position, digitView ->
                    charArray.getOrNull(position)?.let { char ->
                        digitView.setText(char.toString())
                    }
                }
            }
        }catch (e: Exception){
            // Any exception is logged and swallowed, so an edit never crashes.
            Timber.e("Error in TextWatcher")
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    interface MultiDigitsCodeViewListener {
        fun onCodeCompleted(code: String)
        fun onCodeIncomplete()
    }

    /**
     * Affects only digits inflated after this call, not the ones already shown.
     */
    fun setSmallAdaptiveDisplay(isSmallDisplay: Boolean) {
        this.isSmallAdaptiveDisplay = isSmallDisplay
    }
}
