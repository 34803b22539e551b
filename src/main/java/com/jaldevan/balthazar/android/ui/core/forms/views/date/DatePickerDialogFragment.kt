/*
 * Shows the platform date picker in a dialog fragment and reports the chosen day. A factory writes
 * the start date and a mode flag into the arguments bundle. onCreateDialog reads them back, using
 * today when no date was given, and builds either a spinner-styled dialog capped at now or a
 * default one that can be floored one week ahead. On confirmation, onDateSet posts an
 * OnDateSetEvent to the default EventBus and gives any set listener a Calendar.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.date

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.R
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class DatePickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    companion object {

        const val TAG = "DatePickerDialogFragment"

        private const val YEAR_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment.year"
        private const val MONTH_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment.month"
        private const val DAY_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment.day"
        private const val START_FROM_NEXT_WEEK_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment.startNextWeek"
        private const val SPINNER_MODE_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.forms.views.date.DatePickerDialogFragment.spinnerMode"

        /**
         * Builds a spinner-mode picker; with a null date the dialog opens on today, and the
         * next-week flag is never stored, so that floor stays off.
         */
        fun newInstanceSpinner(
            defaultDate: Calendar?
        ): DatePickerDialogFragment {

            val args = Bundle()
            if (defaultDate != null) {
                // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so
                // the value is stored without shifting.
                args.putInt(YEAR_BUNDLE_KEY, defaultDate.get(Calendar.YEAR))
                args.putInt(MONTH_BUNDLE_KEY, defaultDate.get(Calendar.MONTH))
                args.putInt(DAY_BUNDLE_KEY, defaultDate.get(Calendar.DAY_OF_MONTH))
            }
            args.putBoolean(SPINNER_MODE_BUNDLE_KEY, true)

            val fragment = DatePickerDialogFragment()
            fragment.arguments = args

            return fragment
        }

        /**
         * JvmOverloads lets Java callers omit trailing arguments; this path never sets the spinner
         * flag, so it always yields the default-styled dialog.
         */
        @JvmOverloads
        fun newInstance(
            defaultDate: Calendar? = null,
            startFromNextWeek: Boolean = false
        ): DatePickerDialogFragment {

            val args = Bundle()
            if (defaultDate != null) {
                args.putInt(YEAR_BUNDLE_KEY, defaultDate.get(Calendar.YEAR))
                args.putInt(MONTH_BUNDLE_KEY, defaultDate.get(Calendar.MONTH))
                args.putInt(DAY_BUNDLE_KEY, defaultDate.get(Calendar.DAY_OF_MONTH))
            }

            args.putBoolean(START_FROM_NEXT_WEEK_BUNDLE_KEY, startFromNextWeek)

            val fragment = DatePickerDialogFragment()
            fragment.arguments = args

            return fragment

        }

    }

    interface DatePickerDialogListener {
        fun onDateSet(dateSet: Calendar?)
    }

    /**
     * Held only in this field, not in the arguments, so a fragment recreated by the system has no
     * listener until setListener is called again.
     */
    private var listener: DatePickerDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = this.arguments
        val startNextWeek =
            arguments?.getBoolean(START_FROM_NEXT_WEEK_BUNDLE_KEY, false) ?: false

        var year: Int
        var month: Int
        var day: Int
        // The year key stands for all three, since both factories write year, month and day
        // together or not at all.
        if (arguments != null && arguments.containsKey(YEAR_BUNDLE_KEY)) {
            year = arguments.getInt(YEAR_BUNDLE_KEY)
            month = arguments.getInt(MONTH_BUNDLE_KEY)
            day = arguments.getInt(DAY_BUNDLE_KEY)
        } else {
            val currentCalendar = Calendar.getInstance()
            year = currentCalendar.get(Calendar.YEAR)
            month = currentCalendar.get(Calendar.MONTH)
            day = currentCalendar.get(Calendar.DAY_OF_MONTH)
        }

        val spinnerMode = arguments?.getBoolean(SPINNER_MODE_BUNDLE_KEY, false) ?: false

        val dialog = if (spinnerMode) {
            DatePickerDialog(
                requireActivity(),
                R.style.DatePickerDialogSpinner,
                this,
                year,
                month,
                day
            )
        } else {
            DatePickerDialog(requireActivity(), this, year, month, day)
        }

        if (startNextWeek) {
            val calendar = Calendar.getInstance()
            // Calendar is lenient by default, so the last week plus one rolls into the next year;
            // the result is the same weekday and time one week later, e.g. Wednesday 10:00 becomes
            // next Wednesday 10:00.
            calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) + 1)
            // One second is taken off so the floor sits just before that instant rather than
            // exactly on it.
            dialog.datePicker.minDate = calendar.getTimeInMillis() - 1000
        }

        // Spinner mode only allows picking dates up to today
        if (spinnerMode) {
            dialog.datePicker.maxDate = System.currentTimeMillis()
        }

        return dialog
    }

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Posted on every confirmation, whether or not a listener is set.
        EventBus.getDefault().post(OnDateSetEvent(year, monthOfYear, dayOfMonth))

        if (listener != null) {
            // Starts from the current moment and replaces only year, month and day, so the
            // time-of-day fields keep the current time.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            listener?.onDateSet(calendar)
        }
    }

    fun setListener(listener: DatePickerDialogListener?) {
        this.listener = listener
    }

}
