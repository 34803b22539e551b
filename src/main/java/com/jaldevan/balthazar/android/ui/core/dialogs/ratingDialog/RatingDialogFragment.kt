package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import timber.log.Timber

/**
 * Asks whether the member likes the app. "Yes" goes on with the store rating prompt, "not really"
 * with the feedback prompt; cancelling asks nothing more.
 */
class RatingDialogFragment : BaseDialogFragment(), DialogInterface.OnClickListener {

    companion object {
        const val TAG = "RatingDialogFragment"

        fun newInstance(): RatingDialogFragment {
            return RatingDialogFragment()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.ratingPopup_main_title_text)
            .setMessage(R.string.ratingPopup_main_message_text)
            .setPositiveButton(R.string.ratingPopup_main_positiveButton_text, this)
            .setNegativeButton(R.string.ratingPopup_main_negativeButton_text, this)
            .create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The next prompt is shown by the same fragment manager, before this one goes.
        try {
            when (which) {
                Dialog.BUTTON_POSITIVE -> PositiveFeedbackDialogFragment.newInstance()
                    .show(parentFragmentManager, PositiveFeedbackDialogFragment.TAG)
                Dialog.BUTTON_NEGATIVE -> NegativeFeedbackDialogFragment.newInstance()
                    .show(parentFragmentManager, NegativeFeedbackDialogFragment.TAG)
            }
        } catch (e: Exception) {
            Timber.e("Could not display the rating follow-up dialog")
        }
        dismissAllowingStateLoss()
    }
}
