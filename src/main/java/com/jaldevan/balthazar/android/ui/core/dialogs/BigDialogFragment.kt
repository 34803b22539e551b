/*
 * Builds an AlertDialog around a custom inflated layout. Its title, message, button labels, layout
 * and cancelability come from the arguments Bundle that the companion factories write.
 * onCreateDialog reads that Bundle, fills whichever views the layout contains, hides the title and
 * buttons that have no text, and wires clicks to the listener and to dismissal. When the layout
 * contains a progress view, the positive button stops dismissing and showProgress/hideProgress
 * toggle that view. Listeners are passed through setters rather than the Bundle, so they exist
 * only on this instance.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.views.CustomBulletSpan

class BigDialogFragment : DialogFragment() {

    private var progress: View? = null
    private var listener: BigDialogFragmentListener? = null
    /**
     * Set to true in onCreateDialog only when the layout has layout_progressBar, so a positive
     * click leaves the dialog open for the caller to show progress and dismiss it later.
     */
    private var doNotDismissAfterValidation: Boolean = false

    // Dialog customisation
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var title: String? = null
    private var message: CharSequence? = null
    private var confirmButtonText: String? = null
    private var negativeButtonText: String? = null
    /**
     * Overwritten when arguments exist: a missing layout key reads as 0, which is then mapped back
     * to dialog_big.
     */
    private var layoutResId: Int = R.layout.dialog_big
    private var isDismissable: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(requireContext())
        // With no arguments at all, the fields keep their defaults: dialog_big, not dismissable,
        // and null texts.
        arguments?.let { bundle ->

            title = bundle.getString(TITLE_BUNDLE_KEY)
            message = bundle.getCharSequence(MESSAGE_BUNDLE_KEY)
            confirmButtonText = bundle.getString(CONFIRM_BUTTON_TEXT_BUNDLE_KEY)
            // A missing key gives null here, which hides the cancel button further down.
            negativeButtonText = bundle.getString(NEGATIVE_BUTTON_TEXT_BUNDLE_KEY, null)
            layoutResId = bundle.getInt(LAYOUT_BUNDLE_KEY, 0)
            isDismissable = bundle.getBoolean(DISMISSABLE_BUNDLE_KEY, false)
        }

        // Dialog
        isCancelable = isDismissable

        // Any non-positive id, including the 0 read when no layout was stored, falls back to
        // dialog_big.
        if (layoutResId < 1) {
            layoutResId = R.layout.dialog_big
        }

        // Custom title, text AND buttons
        val root = requireActivity().layoutInflater.inflate(layoutResId, null) as ViewGroup

        // Title
        root.findViewById<TextView>(R.id.txt_title)?.let { _title ->
            if (!title.isNullOrEmpty()) {       // Standard case : Set title
                _title.text = title
            } else {                            // No title : Remove from view
                _title.visibility = View.GONE
            }
        }

        // Message
        val messageTextView = root.findViewById<TextView>(R.id.txt_message)
        // In the dialog_rgpd layout, each newline-separated line gets a bullet; for the message
        // "A\nB" the split is ["A","B"] and spans start at indexes 0 and 2.
        if (R.layout.dialog_rgpd == layoutResId) {
            val spannable = SpannableStringBuilder(message)
            val rawMessage = message.toString()
            val split = rawMessage.split("\n")
            for (value in split) {
                showBullet(spannable, rawMessage, value)
            }
            messageTextView.text = spannable
        } else {
            messageTextView.setText(message, TextView.BufferType.SPANNABLE)
        }


        // Buttons
        // Ok
        root.findViewById<TextView>(R.id.btn_ok).apply {
            // Only an empty string hides this button; a null label, which is what onCreateDialog
            // reads when no confirm text was stored, leaves it visible with no text.
            if (confirmButtonText?.length == 0) {
                visibility = View.GONE
            } else {
                this.text = confirmButtonText

                this.setOnClickListener {
                    // This layout has no checkbox, so the flag passed is always false.
                    listener?.onPositiveButtonClicked(false)

                    // When the layout has a progress view, the dialog stays open and the caller
                    // must dismiss it.
                    if (!doNotDismissAfterValidation) {
                        // Allowing state loss avoids the IllegalStateException that dismiss raises
                        // after the host's state has been saved.
                        this@BigDialogFragment.dismissAllowingStateLoss()
                    }
                }
            }
        }

        // negative
        root.findViewById<View>(R.id.btn_cancel).apply {
            // Looked up as a plain View, so a layout may use a non-text view here; only a TextView
            // receives the label.
            if (this is TextView) {
                this.text = negativeButtonText
            }
            // Hidden when the label is null or empty, a broader test than the one used for the OK
            // button.
            if (negativeButtonText.isNullOrEmpty()) {
                visibility = View.GONE
            } else {

                this.setOnClickListener {
                    listener?.onNegativeButtonClicked(false)
                    // The negative button always dismisses, whether or not a progress view exists.
                    this@BigDialogFragment.dismissAllowingStateLoss()
                }
            }
        }

        // Support resolution problem
        (root.findViewById<TextView>(R.id.btn_support))?.apply {
            setOnClickListener {
                navigateTo(NavigableDestination.SupportEmail)
                this@BigDialogFragment.dismissAllowingStateLoss()
            }
        }


        // Custom layout (with progress view)
        progress =
            root.findViewById<View>(R.id.layout_progressBar)
                ?.also {
                    // Progress view -> Do not dismiss when positive button is pressed
                    doNotDismissAfterValidation = true
                }

        // Set custom view
        builder.setCancelable(isDismissable)
        builder.setView(root)

        // The cancel flags are applied to the created dialog as well, and
        // setCanceledOnTouchOutside also governs taps outside the window.
        return builder.create().apply {
            setCancelable(isDismissable)
            setCanceledOnTouchOutside(isDismissable)
        }
    }

    /**
     * Display a bullet point in a SpannableStringBuilder
     * @param spannable the spannableStringBuilder to add the bullet
     * @param fullText the full text, to compute the bullet index
     * @param textToBullet the line of text to add a bullet
     */
    private fun showBullet(
        spannable: SpannableStringBuilder,
        fullText: String,
        textToBullet: String
    ) {
        // The span covers only the first character of the line, found with indexOf. Identical
        // lines therefore resolve to the first occurrence: for "A\nA" both spans start at 0.
        spannable.setSpan(
            CustomBulletSpan(
                60,
                ContextCompat.getColor(requireContext(), R.color.nomad_orange)
            ),
            fullText.indexOf(textToBullet),
            fullText.indexOf(textToBullet) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Does nothing before onCreateDialog has run or when the layout lacks a progress view, because
     * progress is null then.
     */
    fun showProgress() {
        progress?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progress?.visibility = View.GONE
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after the framework's dismiss handling, for every dismissal, including those
        // triggered by the buttons.
        dismissListener?.onDismiss(dialog)
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener?) {
        this.dismissListener = dismissListener
    }

    fun setListener(listener: BigDialogFragmentListener?) {
        this.listener = listener
    }

    /**
     * This class always passes false for the checkbox flag.
     */
    interface BigDialogFragmentListener {
        fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean)
        fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean)
    }

    companion object {

        /**
         * Keys are prefixed with the class's full name, which keeps them distinct from other
         * entries in the same Bundle.
         */
        private const val TITLE_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.title"
        private const val MESSAGE_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.message"
        private const val CONFIRM_BUTTON_TEXT_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.confirmButtonText"
        private const val NEGATIVE_BUTTON_TEXT_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.negativeButtonText"
        private const val LAYOUT_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.layout"
        private const val DISMISSABLE_BUNDLE_KEY =
            "com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment.isDismissable"

        /**
         * Simple layout, dismissable, and no negative button, since null is passed for its label.
         */
        fun newInstanceSimple(
            title: String?,
            message: CharSequence?,
            confirmButtonText: String?
        ): BigDialogFragment {
            return newInstance(
                title,
                message,
                confirmButtonText,
                null,
                R.layout.dialog_simple,
                true
            )
        }

        /**
         * Same as the overload above, but it also shows a negative button when negativeButtonText
         * is not empty.
         */
        fun newInstanceSimple(
            title: String? = null,
            message: CharSequence?,
            confirmButtonText: String?,
            negativeButtonText: String?
        ): BigDialogFragment {
            return newInstance(
                title,
                message,
                confirmButtonText,
                negativeButtonText,
                R.layout.dialog_simple,
                true
            )
        }

        /**
         * JvmOverloads gives Java callers overloads for the defaulted layout and dismissable
         * parameters.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            title: String?,
            message: CharSequence?,
            confirmButtonText: String?,
            negativeButtonText: String?,
            layoutResId: Int = 0,
            isDismissable: Boolean = false
        ): BigDialogFragment {

            return BigDialogFragment().apply {
                arguments = Bundle().also {
                    // Values that TextUtils.isEmpty reports as empty are not stored, so
                    // onCreateDialog reads null for them.
                    if (!TextUtils.isEmpty(title)) {
                        it.putString(TITLE_BUNDLE_KEY, title)
                    }
                    if (!TextUtils.isEmpty(message)) {
                        it.putCharSequence(MESSAGE_BUNDLE_KEY, message)
                    }
                    if (!TextUtils.isEmpty(confirmButtonText)) {
                        it.putString(CONFIRM_BUTTON_TEXT_BUNDLE_KEY, confirmButtonText)
                    }
                    if (!TextUtils.isEmpty(negativeButtonText)) {
                        it.putString(NEGATIVE_BUTTON_TEXT_BUNDLE_KEY, negativeButtonText)
                    }
                    // A layout id of 0 or less is not stored; it is read back as 0 and replaced by
                    // dialog_big.
                    if (layoutResId > 0) {
                        it.putInt(LAYOUT_BUNDLE_KEY, layoutResId)
                    }
                    // Always stored, so the dismissable flag chosen here is what onCreateDialog
                    // sees.
                    it.putBoolean(DISMISSABLE_BUNDLE_KEY, isDismissable)
                }
            }
        }
    }
}
