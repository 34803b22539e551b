/*
 * Builds an alert dialog that shows an optional icon, title and description. newInstance stores
 * the three values in the fragment arguments Bundle, and onCreateDialog reads them back, so they
 * survive the fragment being re-created. A value left null is skipped, which keeps whatever the
 * layout shows by default. Both buttons only dismiss the dialog.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

class SimpleIconTitleDialogFragment : DialogFragment() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_ICON = "EXTRA_ICON"
        private const val EXTRA_DESCRIPTION = "EXTRA_DESCRIPTION"

        /**
         * iconMediaId is later handed to MediaImageView.setMediaId. Any of the three may be null.
         */
        fun newInstance(iconMediaId: String?, title: String?, description: String?): SimpleIconTitleDialogFragment {
            val fragment = SimpleIconTitleDialogFragment()
            val args = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_ICON, iconMediaId)
                putString(EXTRA_DESCRIPTION, description)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        val inflater = activity?.layoutInflater
        // The parent is null because AlertDialog hosts the view, not a parent in the activity's
        // hierarchy.
        val dialogLayout: ViewGroup = inflater?.inflate(R.layout.dialog_icon_title, null) as ViewGroup

        dialogLayout.findViewById<View>(R.id.btn_close)?.setOnClickListener {
            // dismissAllowingStateLoss still dismisses after the host has saved its state, where a
            // plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        dialogLayout.findViewById<View>(R.id.btn_validate)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val icon = dialogLayout.findViewById<MediaImageView>(R.id.icon)
        val title = dialogLayout.findViewById<TextView>(R.id.txt_title)
        val description = dialogLayout.findViewById<TextView>(R.id.txt_description)

        arguments?.getString(EXTRA_ICON)?.let {
            icon?.setMediaId(it)
        }

        arguments?.getString(EXTRA_TITLE)?.let {
            title?.text = it
        }

        arguments?.getString(EXTRA_DESCRIPTION)?.let {
            description?.text = it
        }

        builder.apply {
            setCancelable(true)
            setView(dialogLayout)
        }

        // setCancelable(true) together with this call lets both back presses and taps outside
        // close the dialog.
        return builder.create().apply { setCanceledOnTouchOutside(true) }
    }
}
