/*
 * Fills the inflated challenge details view from challenge results: a correct-answers label
 * followed by the count, the badge progression, and the challenge icon, and it hides the close
 * button. It serves as a view update callback, so it can run again on the same view.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import android.view.View
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.main.challenge.views.ChallengeMemberProgressionView

internal class ChallengeResultsBinder(
    private val data: ExerciseResultsViewModel.UIState.ChallengeResults
) : (View?) -> Unit {

    override fun invoke(view: View?) {
        // A null view is ignored, and each lookup below is null-checked, so a layout without one
        // of these ids just skips that part.
        view?.let {
            //title
            view.findViewById<TextView>(R.id.txt_title)?.let { txtView ->
                val correctAnswersTxt = view.context.getLabel(
                    com.jaldevan.testsdefrancaisv2.R.string.courseAndQuiz_quizResult_correctAnswers_text)
                // For example, a count of 7 gives the label, then " : 7".
                txtView.text = "$correctAnswersTxt : ${data.correctAnswersCount}"
            }
            //badge progression
            view.findViewById<ChallengeMemberProgressionView>(R.id.group_progression)?.refreshForBadgeObtained(
                data.badgeObtained, false
            )
            //icon
            view.findViewById<MediaImageView>(R.id.icon)?.setMediaId(data.challengeIconMediaId)
            //hide close button
            view.findViewById<View>(R.id.btn_close)?.visibility = View.GONE
        }
    }

}
