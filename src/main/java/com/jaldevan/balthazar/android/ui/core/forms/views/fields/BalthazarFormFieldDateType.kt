/*
 * A form field that shows a date as read-only text and collects it through a spinner date picker
 * dialog. A tap on the field or its text box opens DatePickerDialogFragment on the hosting
 * FragmentActivity. The picked date comes back as an OnDateSetEvent on the default EventBus, which
 * each instance listens to while attached. A shared companion name picks the one field that asked;
 * that field stores the Calendar, rewrites its text in the long date style and notifies its
 * listener. setValue fills the same Calendar from a date value or an ISO 8601 string without
 * notifying.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueDate
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment
import com.jaldevan.balthazar.android.ui.core.forms.views.date.OnDateSetEvent
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.LocalDateTime

import timber.log.Timber

class BalthazarFormFieldDateType : BalthazarFormFieldAbstractTextType {

    /**
     * Long date style in the default locale, used for every text shown in the box.
     */
    private val dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG)

    private lateinit var txtLabel: TextView
    private lateinit var txtError: TextView

    private var formFieldName: String? = null

    /**
     * Null until a date is picked or set, and getValue returns null meanwhile; updateDateText
     * dereferences it, so it is only called after an assignment.
     */
    private var dateSelected: Calendar? = null

    private companion object {
        // The name of the field whose picker is open; only a field of that name takes the next
        // picked date, so a field rebuilt with its screen while the picker is open still does.
        var pendingPickerFieldName: String? = null
    }

    constructor (context: Context) : super(context)

    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering only while attached means a detached field never receives picker results.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(context: Context) {
        super.initView(context)
        this.txtLabel = findViewById(R.id.form_field_text_label)
        this.txtError = findViewById(R.id.form_field_text_error)

        findViewById<View>(R.id.form_field_text_edittext)?.let {
            it.setOnClickListener { openDatePicker() }
        }

        setBackgroundResource(R.drawable.border_card_pale_grey_radius_8dp)
        setOnClickListener { openDatePicker() }
        // Not focusable, so a tap reaches the click listener that opens the picker rather than
        // giving the box focus and a keyboard.
        valueEditText.isFocusableInTouchMode = false
        valueEditText.isFocusable = false
        val drawableRight: Drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_calendar)!!
        DrawableCompat.setTint(drawableRight, AppThemeManager.getLighterMainColor())
        valueEditText.compoundDrawablePadding = UIUtils.dpToPx(context, 5)
        valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)
    }

    private fun openDatePicker() {
        try {
            val context = context
            // Only a FragmentActivity can show the dialog; with any other context the tap does
            // nothing.
            if (context is FragmentActivity) {
                // Reports focus gained; the matching focus-lost call is made in onDateSet once a
                // date arrives.
                onValueChangedListener?.onFocusChanged(this, true)
                // On cherche la date à afficher (soit sélectionnée, soit par défaut soit aucune)
                var preselectedDate: Calendar? = dateSelected
                if (preselectedDate == null) {
                    // Si champ date de naissance et aucune date choisie initialement on prends par défaut un age mini à 18 ans par défaut
                    preselectedDate = if ("birthdate" == formFieldName) {
                        try {
                            val defaultDate = LocalDateTime.now().minusYears(18)
                            val birthDate = Calendar.getInstance()
                            birthDate.time = defaultDate.toDate()
                            birthDate
                        } catch (err: Exception) {
                            Timber.e("Error initializing date")
                            Calendar.getInstance()
                        }

                    } else {
                        // Sinon aucune date
                        null
                    }
                }

                val datePickerDialogFragment = DatePickerDialogFragment.newInstanceSpinner(preselectedDate)
                // Set before the dialog is shown, and a null name is stored as empty, matching the
                // orEmpty comparison in onDateSet.
                pendingPickerFieldName = formFieldName.orEmpty()
                datePickerDialogFragment.show(context.supportFragmentManager, "DatePickerDialogFragment")
            }
        } catch (err: Exception) {
            Timber.e("Error opening date picker")
        }
    }

    /**
     * Every attached instance is registered on the default bus, so each one receives every
     * OnDateSetEvent posted there; only the field that opened the picker applies it.
     */
    @Subscribe
    fun onDateSet(event: OnDateSetEvent) {
        // After a match the pending name is reset to null, which never equals a non-null orEmpty
        // result, so later events are ignored until a picker is opened again.
        if (pendingPickerFieldName != formFieldName.orEmpty()) {
            return
        }
        pendingPickerFieldName = null
        // Starts from the current instant and only year, month and day are replaced, so the stored
        // time of day is the moment of picking.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, event.year)
        calendar.set(Calendar.MONTH, event.monthOfYear)
        calendar.set(Calendar.DAY_OF_MONTH, event.dayOfMonth)
        this.dateSelected = calendar
        updateDateText()
        // The listener gets a FormFieldValueDate wrapping the Calendar's time.
        onValueChangedListener?.onValueChanged(this, getValue())
        onValueChangedListener?.onFocusChanged(this, false)
    }

    override fun getValue(): FormFieldValue<*>? {
        return dateSelected?.let { FormFieldValueDate(it.time) }
    }

    override fun setValue(value: FormFieldValue<*>?) {
        if (value is FormFieldValueDate) {
            var date = value.value
            // A date value holding null is shown as the current date rather than clearing the
            // field.
            if (date == null) {
                date = Date()
            }
            dateSelected = Calendar.getInstance()
            dateSelected?.time = date
            updateDateText()
        } else if (value is FormFieldValueString) {
            // A null parse result leaves the previous date; other value types, including null, are
            // ignored, so setValue cannot clear the field.
            ISO8601DateFormatter.parseISOString(value.value)?.let { date ->
                dateSelected = Calendar.getInstance()
                dateSelected?.time = date
                updateDateText()
            }
        }
    }

    fun setRequired(required: Boolean) {
        // The margin is changed only when the box sits in a ConstraintLayout; either branch
        // replaces the calendar icon set in initView, and the not-required branch leaves no end
        // icon at all.
        val params = valueEditText.layoutParams as? ConstraintLayout.LayoutParams
        if (required) {
            val drawableRight: Drawable = ContextCompat.getDrawable(getContext(), R.drawable.required)!!
            DrawableCompat.setTint(drawableRight, AppThemeManager.getLighterMainColor())
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)
            params?.rightMargin = paddingRightWithDrawable
        } else {
            valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            params?.rightMargin = paddinRightWithoutDrawable
        }
    }

    private fun updateDateText() {
        // Relies on dateSelected already being assigned by onDateSet or setValue.
        valueEditText.setText(dateFormat.format(dateSelected!!.time))
    }

    fun setLabel(label: String?) {
        txtLabel.text = label
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        if (isInError) {
            txtError.visibility = View.VISIBLE
            txtError.text = errorMessage
        } else {
            txtError.text = ""
            txtError.visibility = View.GONE
        }
    }

    fun setFormFieldName(formFieldName: String?) {
        this.formFieldName = formFieldName
    }
}
