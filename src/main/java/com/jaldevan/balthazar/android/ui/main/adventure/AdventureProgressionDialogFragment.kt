/*
 * Shows an alert dialog with the adventure level and the star count, both read from the arguments
 * that newInstance writes. Missing arguments fall back to level 1 and 0 stars. A single OK button
 * dismisses it.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

/**
 * Progression of the adventure: the last reachable quiz out of the 15 and the stars won out of
 * the 45 (3 per quiz). A level of 16 means every quiz is done.
 */
class AdventureProgressionDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val lastQuizUnlocked = arguments?.getInt(EXTRA_LAST_QUIZ_UNLOCKED, 1) ?: 1
        val starsCount = arguments?.getInt(EXTRA_STARS_COUNT, 0) ?: 0
        val quizCount = AdventurePresenter.MAX_QUIZ_COUNT
        // The level is capped at 15, so the completed value 16 reads as 15 / 15. The star maximum
        // is 15 × 3 = 45, so the message reads, for example, "7 / 15" then "★ 12 / 45".
        val level = lastQuizUnlocked.coerceAtMost(quizCount)
        return AlertDialog.Builder(requireActivity())
            .setTitle(getLabel(com.jaldevan.testsdefrancaisv2.R.string.common_progression_in_progress_label))
            .setMessage("$level / $quizCount\n★ $starsCount / ${quizCount * MAX_STARS_PER_QUIZ}")
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    companion object {
        private const val EXTRA_LAST_QUIZ_UNLOCKED = "EXTRA_LAST_QUIZ_UNLOCKED"
        private const val EXTRA_STARS_COUNT = "EXTRA_STARS_COUNT"
        private const val MAX_STARS_PER_QUIZ = 3

        fun newInstance(lastQuizUnlocked: Int, userStarsCount: Int): AdventureProgressionDialogFragment {
            return AdventureProgressionDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_LAST_QUIZ_UNLOCKED, lastQuizUnlocked)
                    putInt(EXTRA_STARS_COUNT, userStarsCount)
                }
            }
        }
    }
}
