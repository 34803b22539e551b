/*
 * Presents a read-only, themed form field that opens a date picker dialog when tapped and shows
 * the chosen date. Every constructor runs initView, which inflates the layout and wires the
 * clicks. openDatePicker creates the dialog fragment with the last selection and the next-week
 * flag and registers this view as its listener. The dialog calls back onDateSet, which stores the
 * date, forwards it to this view's own listener and writes the formatted text. checkMissingValue
 * and setError drive the error line of the same input layout.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.date

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView
import com.jaldevan.testsdefrancaisv2.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

open class DatePickerView : LinearLayout,
    DatePickerDialogFragment.DatePickerDialogListener,
    ThemedView {

    interface DatePickerViewListener {
        fun onDateSet(dateSet: Calendar?)
    }

    private lateinit var textInputLayout: TextInputLayout
    private lateinit var valueEditText: EditText
    /**
     * Short, locale-dependent date style, fixed at construction.
     */
    private val dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT)
    /**
     * Stays null until the user confirms a date; checkMissingValue treats null as missing.
     */
    private var dateSelected: Calendar? = null
    private var listener: DatePickerViewListener? = null
    /**
     * Read only when the dialog is opened, so it must be set before the tap to take effect.
     */
    private var startFromNextWeek = false

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initView()
    }

    protected fun initView() {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp)

        // attachToRoot is true, so the inflated children become children of this LinearLayout,
        // which the findViewById calls right after rely on.
        LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.view_datepicker, this, true)
        textInputLayout = findViewById(com.jaldevan.balthazar.android.R.id.form_field_text_input_layout)
        valueEditText = findViewById(com.jaldevan.balthazar.android.R.id.form_field_text_edittext)
        valueEditText.setTextColor(viewColor)

        findViewById<View>(com.jaldevan.balthazar.android.R.id.form_field_text_edittext)?.setOnClickListener {
            openDatePicker()
        }

        this.setOnClickListener {
            openDatePicker()
        }

        // With focus turned off, no keyboard appears, so a tap reaches the click listener and
        // opens the picker instead of editing text.
        valueEditText.setFocusableInTouchMode(false)
        valueEditText.setFocusable(false)
        valueEditText.setCompoundDrawablesWithIntrinsicBounds(
            AppThemeManager.getThemeTintedDrawable(context, com.jaldevan.balthazar.android.R.drawable.ic_calendar),
            null, null, null
        )
        valueEditText.setCompoundDrawablePadding(UIUtils.dpToPx(context, 12))
        valueEditText.setCompoundDrawableTintList(viewColorStateList)
    }

    private fun openDatePicker() {
        val context = context
        // The fragment manager comes from the activity, so with any other kind of context the tap
        // does nothing.
        if (context is FragmentActivity) {
            val datePickerFragment =
                DatePickerDialogFragment.newInstance(dateSelected, startFromNextWeek)
            datePickerFragment.setListener(this)
            datePickerFragment.show(context.supportFragmentManager, DatePickerDialogFragment.TAG)
        }
    }

    fun setHint(hintText: String?) {
        valueEditText.hint = hintText
    }

    override fun onDateSet(dateSet: Calendar?) {
        textInputLayout.error = null
        dateSelected = dateSet
        // The listener runs before the text is updated, so reading getDisplayedValue inside it
        // still returns the previous text.
        listener?.onDateSet(dateSet)
        // The non-null assertion holds for calls from DatePickerDialogFragment, which always
        // passes a Calendar.
        valueEditText.setText(dateFormat.format(dateSelected!!.time))
    }

    fun getDisplayedValue(): String {
        return valueEditText.text.toString()
    }

    fun checkMissingValue() {
        if (dateSelected == null) {
            textInputLayout.error = getLabel(
                context,
                com.jaldevan.balthazar.android.ui.core.R.string.sponsorContactScreen_appointment_error_missing_date_text
            )
        } else {
            textInputLayout.error = null
        }
    }

    fun setError(error: String?) {
        textInputLayout.error = error
    }

    fun setListener(listener: DatePickerViewListener?) {
        this.listener = listener
    }

    fun setStartFromNextWeek(startFromNextWeek: Boolean) {
        this.startFromNextWeek = startFromNextWeek
    }

}
