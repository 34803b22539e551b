/*
 * Shows a blocking progress dialog with a fixed synchronization message and a horizontal bar. The
 * caller creates it with newInstance, shows it, possibly under TAG, and then pushes progress
 * through setProgressPercentage. The bar reference is only set once onCreateDialog has run, and
 * updates sent earlier are dropped by the safe call. The dialog has to be dismissed from code.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.views.LinearProgressBar

class SynchronizationProgressDialogFragment: DialogFragment() {

    companion object {
        const val TAG = "SynchronizationProgressDialogFragment"

        fun newInstance() = SynchronizationProgressDialogFragment()
    }

    /**
     * Stays null until onCreateDialog assigns it.
     */
    private var progressBarHorizontal: LinearProgressBar? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        val inflater = requireActivity().layoutInflater
        val dialogLayout: ViewGroup = inflater.inflate(R.layout.dialog_synchronization_loader, null) as ViewGroup

        val txtMessage = dialogLayout.findViewById<TextView>(R.id.txt_message)
        txtMessage.setText(R.string.synchronizationScreen_popup_title)

        progressBarHorizontal = dialogLayout.findViewById(R.id.progress_bar_horizontal)
        // The scale is 0–100, which matches the clamp in setProgressPercentage.
        progressBarHorizontal?.max = 100

        builder.apply {
            setCancelable(false)
            setView(dialogLayout)
        }
        // Cancelling is turned off on both the builder and the created dialog, so neither back
        // presses nor outside taps close it.
        return builder.create().apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Clamps the value into 0..100 before animating. For example, -5 becomes 0, 150 becomes 100,
     * and 42 is kept.
     */
    fun setProgressPercentage(progressPercentage: Int) {
        var actualPercentage = progressPercentage
        if(actualPercentage < 0) actualPercentage = 0
        else if(actualPercentage > 100) actualPercentage = 100

        progressBarHorizontal?.setProgressAnimated(actualPercentage)
    }
}
