/*
 * Shows a dialog announcing that a challenge badge was obtained, then animates the challenge icon
 * and a progression view. newInstanceUnlocked packs the challenge id and badge values into the
 * arguments. onCreateDialog inflates the layout and subscribes to the view model. onResume reads
 * the arguments and asks the view model to load once. Each dataState emission fills the title,
 * description and icon, then runs an icon animation whose end starts the progression animation. If
 * setting up the animation throws, the final state is shown without animation.
 */
package com.jaldevan.balthazar.android.ui.main.challenge.unlock

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.challenge.views.ChallengeMemberProgressionView

import timber.log.Timber

class ChallengeUnlockedDialogFragment : BaseMvvmDialogFragment() {

    private val viewModel: ChallengeUnlockedViewModel by viewModels{ ChallengeViewModelsFactory() }

    private lateinit var container: ViewGroup
    private lateinit var imgIcon: MediaImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtDescription: TextView
    private lateinit var progressionView: ChallengeMemberProgressionView
    private lateinit var btnClose: View
    /**
     * Guards loadData so it runs at most once per fragment instance; the field is not written to
     * any bundle, so a recreated instance starts at false and loads again.
     */
    private var dataRequested = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        // Observers are registered before the views below are assigned; displayAsUnlocked touches
        // those views, so this relies on emissions arriving only after this method returns.
        subscribeObservers()

        // Inflate the custom layout.
        val content = activity?.layoutInflater?.inflate(R.layout.dialog_challenge_unlocked, null) as ViewGroup
        container = content.findViewById(R.id.container)

        imgIcon = content.findViewById(R.id.icon)
        txtTitle = content.findViewById(R.id.txt_title)
        txtDescription = content.findViewById(R.id.txt_description)

        progressionView = content.findViewById(R.id.group_progression)

        btnClose = content.findViewById(R.id.btn_close)
        btnClose.visibility = View.VISIBLE
        // Dismissing with state loss allowed avoids an exception when the tap lands after the
        // state has been saved.
        btnClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The container stays hidden until the pop animation ends and reveals it. The description
        // stays hidden until data arrives.
        container.visibility = View.INVISIBLE
        txtDescription.visibility = View.INVISIBLE

        builder.setCancelable(true)

        builder.setView(content)

        return builder.create().apply { setCanceledOnTouchOutside(true) }
    }

    override fun onStart() {
        super.onStart()
        try {
            // A transparent window background lets the layout's own shape show. A failure here is
            // only logged.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: Exception) {
            Timber.e("")
        }

    }

    override fun onResume() {
        super.onResume()

        // Bundle.getInt returns 0 for a missing key, so the key is checked first. This keeps "no
        // previous best" as null rather than 0.
        val previousChallengeBadgeObtained: Int? = if (arguments?.containsKey(EXTRA_PREVIOUS_BEST_CHALLENGE_BADGE) == true) {
            arguments?.getInt(EXTRA_PREVIOUS_BEST_CHALLENGE_BADGE)
        } else {
            null
        }

        // loadData is called only on the first resume of this instance, so returning to the
        // foreground does not reload. The badge read here defaults to 0 if its key is absent.
        if (!dataRequested) arguments?.getString("EXTRA_ID")?.let { challengeId ->
            arguments?.getInt(EXTRA_CHALLENGE_BADGE)?.let { challengeBadgeObtained ->
                dataRequested = true
                viewModel.loadData(challengeId, challengeBadgeObtained, previousChallengeBadgeObtained)
            }
        }

    }

    private fun subscribeObservers() {
        subscribeCommonObservers(viewModel)
        // Every emission redraws the content and restarts the whole animation sequence.
        viewModel.dataState.observe(this) { dataState ->
            displayAsUnlocked(dataState.challenge, dataState.badgeObtained, dataState.previousBestChallengeBadgeObtained)
        }
    }

    private fun displayAsUnlocked(challenge: Challenge, badgeObtained: Int, previousBestChallengeBadgeObtained: Int?) {
        // Hiding the container again lets each new emission replay the reveal from a hidden state.
        container.visibility = View.INVISIBLE
        txtDescription.visibility = View.VISIBLE

        txtTitle.text = challenge.title ?: ""
        // The labels run in reverse: badge 0 shows level_5 and badge 4 shows level_1. Any other
        // value, such as 5 or -1, leaves the description empty.
        txtDescription.text = when (badgeObtained) {
            0 -> getLabel(com.jaldevan.testsdefrancaisv2.R.string.challengeUnlockedPopin_level_5)
            1 -> getLabel(com.jaldevan.testsdefrancaisv2.R.string.challengeUnlockedPopin_level_4)
            2 -> getLabel(com.jaldevan.testsdefrancaisv2.R.string.challengeUnlockedPopin_level_3)
            3 -> getLabel(com.jaldevan.testsdefrancaisv2.R.string.challengeUnlockedPopin_level_2)
            4 -> getLabel(com.jaldevan.testsdefrancaisv2.R.string.challengeUnlockedPopin_level_1)
            else -> ""
        }

        imgIcon.setMediaId(challenge.iconId)

        animate(badgeObtained, previousBestChallengeBadgeObtained)
    }

    private fun animate(badgeObtained: Int, previousBestChallengeBadgeObtained: Int?) {
        try {
            imgIcon.alpha = ICON_START_ALPHA
            // Fades the icon from 0.4 to full opacity over 200 ms.
            val alphaAnimator = ValueAnimator.ofFloat(ICON_START_ALPHA, 1f)
            alphaAnimator.duration = ICON_ALPHA_ANIMATION_DURATION
            alphaAnimator.addUpdateListener { imgIcon.alpha = it.animatedValue as Float }

            val colorMatrix = ColorMatrix()
            var colorFilter: ColorFilter? = null
            val colorAnimator = ValueAnimator.ofFloat(0.0f, 1f)
            colorAnimator.duration = ICON_SATURATION_ANIMATION_DURATION
            // Saturation follows the animation fraction, from 0 (grayscale) to 1 (full colour)
            // over 500 ms. A new filter is built each frame and set on the current drawable, and
            // nothing happens while the drawable is null.
            colorAnimator.addUpdateListener {
                colorMatrix.setSaturation(it.animatedFraction)
                colorFilter = ColorMatrixColorFilter(colorMatrix)
                imgIcon.drawable?.colorFilter = colorFilter
            }

            // The pop scales the icon up to 2x. Its end listener reveals the container, so the
            // container appears only after the pop finishes.
            val popAnimator = AnimateUtils.createPopAnimation(imgIcon, ICON_POP_ANIMATION_SCALE_MAX, object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    AnimateUtils.enterRevealAnimate(container, 200, 0)
                }
            })
            popAnimator.duration = ICON_POP_ANIMATION_DURATION
            // The pop waits for the 200 ms fade, so it runs from 200 to 700 ms. Because
            // playTogether ends when the longest child ends, the set finishes at 700 ms.
            popAnimator.startDelay = ICON_ALPHA_ANIMATION_DURATION

            val set = AnimatorSet()
            set.playTogether(alphaAnimator, colorAnimator, popAnimator)
            set.addListener(object : AnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The progression animation waits for all three icon animators to finish.
                    animateProgression(badgeObtained, previousBestChallengeBadgeObtained)
                }
            })

            set.start()

        } catch (e: Exception) {
            // Fallback: shows the end state directly, with the icon opaque, the container visible
            // and the progression set without animation.
            Timber.e("Could not animate")
            try {
                imgIcon.alpha = 1f
                container.visibility = View.VISIBLE

                progressionView.refreshForBadgeObtained(badgeObtained, false, previousBestChallengeBadgeObtained)
            } catch (e: Exception) {}
        }

    }

    private fun animateProgression(badgeObtained: Int, previousBestChallengeBadgeObtained: Int?) {
        // With a previous best, the view first shows it without animation, then animates to the
        // new badge after 1000 ms. Without one, only the delayed animated update runs.
        if (previousBestChallengeBadgeObtained != null) {
            progressionView.refreshForBadgeObtained(previousBestChallengeBadgeObtained, false)
        }
        progressionView.postDelayed({
            progressionView.refreshForBadgeObtained(badgeObtained, true, previousBestChallengeBadgeObtained)
        }, 1000L)
    }

    /**
     * Public counterpart of the close button, with the same state-loss tolerant dismissal.
     */
    fun close(){
        dismissAllowingStateLoss()
    }

    companion object {
        private const val EXTRA_CHALLENGE_BADGE = "EXTRA_CHALLENGE_BADGE"
        private const val EXTRA_PREVIOUS_BEST_CHALLENGE_BADGE = "EXTRA_PREVIOUS_BEST_CHALLENGE_BADGE"

        private const val ICON_ALPHA_ANIMATION_DURATION = 200L
        private const val ICON_SATURATION_ANIMATION_DURATION = 500L
        private const val ICON_POP_ANIMATION_DURATION = 500L
        private const val ICON_POP_ANIMATION_SCALE_MAX = 2f
        private const val ICON_START_ALPHA = 0.4f

        /**
         * The previous best is left out of the bundle when null, so onResume reads it back as
         * null. "EXTRA_ID" is a literal that must match the key read in onResume.
         */
        fun newInstanceUnlocked(challengeId: String, challengeBadgeObtained: Int, previousBestChallengeObtained: Int?): ChallengeUnlockedDialogFragment {
            val frag = ChallengeUnlockedDialogFragment()
            val args = Bundle()
            args.putString("EXTRA_ID", challengeId)
            args.putInt(EXTRA_CHALLENGE_BADGE, challengeBadgeObtained)
            if (previousBestChallengeObtained != null) {
                args.putInt(EXTRA_PREVIOUS_BEST_CHALLENGE_BADGE, previousBestChallengeObtained)
            }
            frag.arguments = args

            return frag
        }
    }
}
