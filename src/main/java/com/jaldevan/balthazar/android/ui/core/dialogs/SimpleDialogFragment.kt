/*
 * Builds a message dialog from the shared dialog_simple layout and reads everything from its
 * arguments Bundle, so a recreated fragment rebuilds the same dialog. The companion's factories
 * all funnel into create, which stores the title, message, labels, cancelability and request code.
 * onCreateDialog hides the layout's unused views, fills or hides the texts and wires the buttons.
 * Each tap looks up the listener at that moment, reports the request code and then dismisses the
 * dialog.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jaldevan.balthazar.android.ui.core.R

/**
 * A dialog with an optional title, a message and up to two buttons. Its buttons are reported to
 * the target fragment when it is a SimpleDialogFragmentListener (the callers that want them set it),
 * else to the activity. Without a positive label the positive button reads OK; without a negative label there
 * is no negative button.
 */
class SimpleDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val requestCode = args.getInt(ARG_REQUEST_CODE)
        // A missing flag defaults to true, so only the five-argument newInstance can make the
        // dialog non-cancelable.
        isCancelable = args.getBoolean(ARG_CANCELABLE, true)

        // The view is inflated with a null parent because the AlertDialog hosts it; the support,
        // progress and don't-ask views of the shared layout are not used here and are hidden.
        val view = layoutInflater.inflate(R.layout.dialog_simple, null)
        view.findViewById<View>(R.id.btn_support)?.visibility = View.GONE
        view.findViewById<View>(R.id.layout_progressBar)?.visibility = View.GONE
        view.findViewById<View>(R.id.btn_dontask)?.visibility = View.GONE
        setTextOrHide(view.findViewById(R.id.txt_title), args.getString(ARG_TITLE))
        setTextOrHide(view.findViewById(R.id.txt_message), args.getString(ARG_MESSAGE))

        // The dialog is created before the buttons are wired so each click handler can pass this
        // same instance to the listener.
        val dialog = AlertDialog.Builder(requireContext()).setView(view).create()

        view.findViewById<TextView>(R.id.btn_ok)?.apply {
            // An explicit label wins and a null one falls back to the OK string resource; an empty
            // string is kept as is and gives a blank button.
            text = args.getString(ARG_POSITIVE) ?: getString(R.string.common_alert_OkButton_text)
            setOnClickListener {
                findListener()?.onPositiveButtonClicked(dialog, requestCode)
                // dismissAllowingStateLoss still closes the dialog if the tap lands after the host
                // has saved its state, where dismiss would throw.
                dismissAllowingStateLoss()
            }
        }
        val negative = args.getString(ARG_NEGATIVE)
        view.findViewById<TextView>(R.id.btn_cancel)?.apply {
            text = negative
            // A null or empty label hides the button, so dialogs from the one-button factories
            // show only the positive button.
            visibility = if (negative.isNullOrEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                findListener()?.onNegativeButtonClicked(dialog, requestCode)
                dismissAllowingStateLoss()
            }
        }
        return dialog
    }

    /**
     * The listener is looked up on every tap rather than cached; the target fragment is checked
     * before the activity, and when neither implements the interface the tap only dismisses.
     */
    @Suppress("DEPRECATION")
    private fun findListener(): SimpleDialogFragmentListener? =
        targetFragment as? SimpleDialogFragmentListener
            ?: activity as? SimpleDialogFragmentListener

    /**
     * A layout without this view is tolerated; null or empty text hides the view so it takes no
     * space.
     */
    private fun setTextOrHide(textView: TextView?, text: String?) {
        textView ?: return
        textView.text = text
        textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_POSITIVE = "positive"
        private const val ARG_NEGATIVE = "negative"
        private const val ARG_CANCELABLE = "cancelable"
        private const val ARG_REQUEST_CODE = "requestCode"

        /**
         * Message only: no title, the OK label, no negative button, cancelable, request code 0.
         */
        @JvmStatic
        fun newInstance(message: String?): SimpleDialogFragment = newInstance(null, message)

        @JvmStatic
        fun newInstance(
            title: String?,
            message: String?,
            positiveButtonValue: String? = null,
            negativeButtonValue: String? = null,
            requestCode: Int = 0
        ): SimpleDialogFragment = create(title, message, positiveButtonValue, negativeButtonValue, true, requestCode)

        /**
         * A dialog with one button, that the back key closes only when cancelable.
         */
        @JvmStatic
        fun newInstance(
            title: String?,
            message: String?,
            positiveButtonValue: String?,
            cancelable: Boolean,
            requestCode: Int
        ): SimpleDialogFragment = create(title, message, positiveButtonValue, null, cancelable, requestCode)

        private fun create(
            title: String?,
            message: String?,
            positive: String?,
            negative: String?,
            cancelable: Boolean,
            requestCode: Int
        ) = SimpleDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_POSITIVE, positive)
                putString(ARG_NEGATIVE, negative)
                putBoolean(ARG_CANCELABLE, cancelable)
                putInt(ARG_REQUEST_CODE, requestCode)
            }
        }
    }
}
