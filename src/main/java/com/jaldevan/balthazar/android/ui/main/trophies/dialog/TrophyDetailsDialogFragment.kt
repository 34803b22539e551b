/*
 * Shows the details of one trophy in a dialog, using a presenter built over the trophy and
 * challenge services. The trophy id goes from newInstance into the fragment arguments, and
 * onResume passes it to the presenter's loadTrophy. The presenter answers through displayDetails,
 * and after a button tap through openDeeplink. onCreateView binds the lateinit views, so it must
 * run before displayDetails. An unlocked trophy gets a disabled button with a check icon. A locked
 * one may show its progress and a deeplink button that leads to a challenge, a locked-content
 * dialog or plain deeplink navigation.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView

class TrophyDetailsDialogFragment : MvpDialogFragment<TrophyDetailsMvp.IPresenter>(), TrophyDetailsMvp.IView {

    /**
     * These views are bound in onCreateView; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var container: ViewGroup
    private lateinit var imgIcon: TrophyImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtSubtitle: TextView
    private lateinit var txtDescription: TextView
    private lateinit var txtProgress: TextView
    private lateinit var btnMore: TextView

    companion object {
        /**
         * The id is stored under the "EXTRA_ID" key, which onResume reads back; a null id is
         * stored as is.
         */
        fun newInstance(trophyId: String?): TrophyDetailsDialogFragment {
            val fragment = TrophyDetailsDialogFragment()
            val args = Bundle()
            args.putString("EXTRA_ID", trophyId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): TrophyDetailsMvp.IPresenter {
        // If either lookup returns null, the !! throws NullPointerException when the presenter is
        // created, so both features must be available before this dialog is shown.
        val trophyService = ServiceProvider.getOptionalFeatureService<ITrophyService>(FeatureOptional.TROPHIES)!!
        val challengeService = ServiceProvider.getOptionalFeatureService<IChallengeService>(FeatureOptional.CHALLENGE)!!
        return TrophyDetailsPresenter(trophyService, challengeService)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated with the activity's inflater and no parent, so the inflater and
        // container passed in are not used.
        val v = activity?.layoutInflater?.inflate(R.layout.dialog_trophy_details, null) as ViewGroup
        this.container = v.findViewById(R.id.container)
        this.imgIcon = v.findViewById(R.id.icon)
        this.txtTitle = v.findViewById(R.id.txt_title)
        this.txtSubtitle = v.findViewById(R.id.txt_subtitle)
        this.txtDescription = v.findViewById(R.id.txt_description)
        this.txtProgress = v.findViewById(R.id.txt_progress)
        this.btnMore = v.findViewById(R.id.btn_more)
        // The close button is looked up with ?., so a layout without it still works;
        // dismissAllowingStateLoss does not throw if state was already saved.
        v.findViewById<View>(R.id.btn_close)?.setOnClickListener { dismissAllowingStateLoss() }
        return v
    }

    override fun onStart() {
        super.onStart()
        // The transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onResume() {
        super.onResume()
        dialog?.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
        // Because this runs on every resume, the trophy is loaded again each time the dialog comes
        // back to the foreground.
        presenter?.loadTrophy(arguments?.getString("EXTRA_ID"))
    }

    override fun displayDetails(trophy: Trophy) {
        txtTitle.text = trophy.title
        container.visibility = View.VISIBLE

        if (trophy.isUnlocked) {
            txtDescription.text = trophy.winText
            btnMore.text = getLabel(com.jaldevan.testsdefrancaisv2.R.string.trophyDetails_alreadyUnlocked)
            btnMore.isEnabled = false
            btnMore.setTextColor(ContextCompat.getColor(requireContext(), com.jaldevan.testsdefrancaisv2.R.color.steel_2))
            // Resource 0 removes the button background, so the disabled label reads as plain text.
            btnMore.setBackgroundResource(0)
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_check_round_on)
            drawable?.let {
                // setCompoundDrawablesRelative draws the drawable with its current bounds, so they
                // are set to 22dp square first.
                val dp22 = UIUtils.dpToPx(requireContext(), 22)
                it.setBounds(0, 0, dp22, dp22)
                DrawableCompat.setTintList(it, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), com.jaldevan.testsdefrancaisv2.R.color.colorProgressCorrect)))
                TextViewCompat.setCompoundDrawablesRelative(btnMore, it, null, null, null)
            }
            btnMore.visibility = View.VISIBLE
        } else {
            txtDescription.text = trophy.description
            // Progress shows only for a ratio in [0, 1) and a type other than "challenge". For
            // example, progress 2 of threshold 5 with ratio 0.4 shows "2 / 5", while a ratio of 1
            // or a negative ratio shows nothing.
            if (trophy.ratioProgress >= 0 && trophy.ratioProgress < 1 &&
                "challenge" != trophy.type) {
                txtProgress.text = getLabel(com.jaldevan.testsdefrancaisv2.R.string.trophyDetails_progress, "${trophy.progress} / ${trophy.threshold}")
                txtProgress.visibility = View.VISIBLE
            }
            initButtonAction(trophy)
        }

        imgIcon.initForTrophy(trophy, false)
    }

    private fun initButtonAction(trophy: Trophy) {
        // The button appears only when the trophy has both a label and a deeplink; otherwise it is
        // hidden with GONE.
        if(!trophy.buttonLabel.isNullOrEmpty() && !trophy.buttonDeeplink.isNullOrEmpty()) {
            btnMore.text = trophy.buttonLabel
            btnMore.isEnabled = true
            btnMore.setOnClickListener { presenter?.onButtonDeeplinkClicked() }
            btnMore.setTextColor(Color.WHITE)
            btnMore.setBackgroundResource(com.jaldevan.testsdefrancaisv2.R.drawable.orange_radius_22dp)
            btnMore.visibility = View.VISIBLE
        } else {
            btnMore.visibility = View.GONE
        }
    }

    override fun openDeeplink(deeplink: String, trophy: Trophy?) {
        // The dialog closes before any navigation or locked-content dialog is started.
        dismissAllowingStateLoss()

        // A deeplink to a single challenge opens it directly when allowed, otherwise shows the locked dialog
        if(deeplink.contains(getString(com.jaldevan.testsdefrancaisv2.R.string.app_deeplink_challenge_by_id_path_segment)) &&
            !deeplink.endsWith(getString(com.jaldevan.testsdefrancaisv2.R.string.app_deeplink_challenges_path_segment))) {
            val deeplinkUri = Uri.parse(deeplink)
            // If no id can be read from the link, the empty string is used.
            val challengeId = IntentUtils.getIdFromDeeplinkUri(deeplinkUri, getString(com.jaldevan.testsdefrancaisv2.R.string.app_deeplink_challenge_by_id_path_segment)) ?: ""
            // Access is checked first. A challenge that exists opens straight into its exercise;
            // an unknown id still navigates by the raw deeplink.
            if(presenter?.isChallengeAccessAllowed() == true) {
                if(presenter?.isChallengeExists(challengeId) == true) {
                    navigateTo(NavigableDestination.ChallengeExercise(challengeId))
                } else {
                    navigateTo(NavigableDestination.Deeplink(deeplink))
                }
            } else {
                // The locked dialog uses the trophy's own challengeId when it has one, and
                // otherwise the id read from the link.
                ContentLockedDialogFragment.display(
                    parentFragmentManager,
                    ContentType.CHALLENGE,
                    null,
                    trophy?.challengeId ?: challengeId
                )
            }
        } else {
            navigateTo(NavigableDestination.Deeplink(deeplink))
        }
    }
}
