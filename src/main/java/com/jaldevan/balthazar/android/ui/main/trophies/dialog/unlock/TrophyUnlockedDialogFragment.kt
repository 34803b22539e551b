/*
 * Shows a dialog for an unlocked trophy, with its icon, title, text and a confetti burst, and lets
 * the user step through several unlocked trophies in turn. The trophy id is kept in the fragment
 * arguments under "EXTRA_ID". onResume reads that id and asks the presenter to load it, and the
 * presenter answers through displayAsUnlocked and startConfettiAnimationWithDelay. All views are
 * bound in onCreateDialog, so those callbacks depend on it having run first. The main button
 * either reloads the next trophy in the same dialog or dismisses and opens the trophies list.
 */
package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.ui.core.dialogs.IAnimatedIconDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.MvpDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView

import java.util.concurrent.TimeUnit

import nl.dionsegijn.konfetti.core.Party
import nl.dionsegijn.konfetti.core.Position
import nl.dionsegijn.konfetti.core.emitter.Emitter
import nl.dionsegijn.konfetti.xml.KonfettiView

import timber.log.Timber

class TrophyUnlockedDialogFragment : MvpDialogFragment<TrophyUnlockedMvp.IPresenter>(),
		TrophyUnlockedMvp.IView, IAnimatedIconDialogFragment {

	companion object {

		/**
		 * The id may be null; onResume reads it back from "EXTRA_ID", and launchNextTrophyUnlocked
		 * overwrites that same key.
		 */
		fun newInstanceUnlocked(trophyId: String?): TrophyUnlockedDialogFragment {
			return TrophyUnlockedDialogFragment().apply {
				arguments = Bundle().apply {
					putString("EXTRA_ID", trophyId)
				}
			}
		}

	}

	/**
	 * These lateinit views are assigned only in onCreateDialog; reading them before that throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var container :ViewGroup
	private lateinit var viewConfettiForeground :KonfettiView
	private lateinit var imgIcon :TrophyImageView
	private lateinit var txtTitle :TextView
	private lateinit var txtSubtitle :TextView
	private lateinit var txtDescription :TextView
	private lateinit var btnMore :TextView


	/*
	**************************************************
	Lifecycle
	**************************************************
    */

	override fun createPresenter(): TrophyUnlockedMvp.IPresenter {
		// The !! throws a NullPointerException when the optional trophies feature yields no
		// service.
		return TrophyUnlockedPresenter(
				ServiceProvider.getOptionalFeatureService<ITrophyService>(FeatureOptional.TROPHIES)!!
		)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// There is no fragment view here because the content view is handed to the AlertDialog in
		// onCreateDialog.
		return null
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val builder = AlertDialog.Builder(requireContext())
		val inflater = activity?.layoutInflater
		// The non-null cast means that a null activity makes this line throw rather than build a
		// dialog.
		val dialogView = inflater?.inflate(R.layout.dialog_trophy_unlocked, null) as ViewGroup

		// Setup content views
		container = dialogView.findViewById(R.id.container)
		viewConfettiForeground = dialogView.findViewById(R.id.view_confetti_foreground)
		imgIcon = dialogView.findViewById(R.id.icon)
		txtTitle = dialogView.findViewById(R.id.txt_title)
		txtSubtitle = dialogView.findViewById(R.id.txt_subtitle)
		txtDescription = dialogView.findViewById(R.id.txt_description)
		btnMore = dialogView.findViewById(R.id.btn_more)

		// The safe call leaves the dialog usable without a close button if the layout has no
		// btn_close.
		dialogView.findViewById<View>(R.id.btn_close)?.setOnClickListener {
			dismissAllowingStateLoss()
		}


		// Build dialog
		builder.setCancelable(true)
		builder.setView(dialogView)
		// Back press and outside taps both cancel the dialog, which ends in onDismiss and so
		// reaches the presenter.
		return builder.create().apply { setCanceledOnTouchOutside(true) }
	}

	override fun onStart() {
		super.onStart()

		// Make the dialog window background transparent
		try {
			// This runs in onStart, once the dialog's window exists, so that only the inflated
			// layout is drawn and not the default window background.
			dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		} catch (e: Exception) {
			Timber.e("")
		}
	}


	override fun onResume() {
		super.onResume()

		// The id is read on every resume, so coming back to the dialog reloads whichever id is
		// stored at that moment, including one written by launchNextTrophyUnlocked.
		var trophyId :String? = null
		arguments?.let {
			trophyId = it.getString("EXTRA_ID")
		}
		presenter?.loadTrophyUnlocked(trophyId)
	}

	/*
	**************************************************
	MVP
	**************************************************
    */

	override fun displayAsUnlocked(trophy: Trophy, manyTrophiesToDisplay: Boolean) {

		// Color.parseColor throws IllegalArgumentException if the theme code is not a valid color
		// string.
		val alternateColor = Color.parseColor(AppThemeManager.getAlternateColorCode())
		this.let {
			txtTitle.setTextColor(alternateColor)
			btnMore.backgroundTintList = ColorStateList.valueOf(alternateColor)
		}

		// The container is hidden before its content is set, and animateIcon then receives it
		// together with the icon.
		container.visibility = View.INVISIBLE

		// Text content
		txtTitle.text = getLabel(this, com.jaldevan.testsdefrancaisv2.R.string.trophyDetails_newTrophy_title)
		txtSubtitle.text = trophy.title
		txtSubtitle.visibility = View.VISIBLE

		val winText = trophy.winText
		// A winText of "Well done!" is shown as it is; a null or empty winText falls back to
		// description.
		txtDescription.text = if (winText != null && winText.isNotEmpty()) trophy.winText else trophy.description
		btnMore.isEnabled = true
		// Each call replaces the button's label and listener, so only the most recent handler
		// responds.
		if (manyTrophiesToDisplay) {
			btnMore.text = getLabel(this, com.jaldevan.testsdefrancaisv2.R.string.common_next_action_title)
			btnMore.setOnClickListener { presenter?.onNextTrophyUnlockedButtonClicked() }
		} else {
			btnMore.text = getLabel(this, com.jaldevan.testsdefrancaisv2.R.string.trophyDetails_newTrophy_button)
			btnMore.setOnClickListener { presenter?.onOpenTrophiesListButtonClicked() }
		}
		btnMore.visibility = View.VISIBLE

		imgIcon.initForTrophy(trophy, false)

		animateIcon(container, imgIcon)

	}

	override fun startConfettiAnimationWithDelay(delay: Long) {
		// The Long delay is narrowed with toInt, so values above Int.MAX_VALUE wrap around.
		viewConfettiForeground.start(getConfettiExplosion(delay))
	}

	/**
	 * A single burst is emitted from the horizontal centre, a quarter of the way down, in all 360
	 * degrees, with at most 100 particles spread over 1500 ms.
	 */
	private fun getConfettiExplosion(delay: Long): List<Party> {
		return listOf(
				Party(
						spread = 360,
						speed = 0f,
						maxSpeed = 30f,
						damping = 0.9f,
						colors = listOf(0xfce18a, 0xff726d, 0xf4306d, 0xb48def),
						position = Position.Relative(0.5, 0.25),
						emitter = Emitter(duration = 1500, TimeUnit.MILLISECONDS).max(100),
						delay = delay.toInt()
				)
		)
	}

	override fun close() {
		dismissAllowingStateLoss()
	}

	override fun onDismiss(dialog: DialogInterface) {
		// The presenter is notified before the superclass handles the dismissal.
		presenter?.onDialogDimissed()
		super.onDismiss(dialog)
	}

	override fun launchTrophyListPage() {
		dismissAllowingStateLoss()
		navigateTo(NavigableDestination.TrophiesList)
	}

	override fun launchNextTrophyUnlocked(nextTrophyUnlockedId: String) {
		// stopGracefully lets the current particles finish. Rewriting the argument keeps a later
		// onResume on the new trophy rather than the first one.
		viewConfettiForeground.stopGracefully()
		arguments?.let {
			it.putString("EXTRA_ID", nextTrophyUnlockedId)
		}
		presenter?.loadTrophyUnlocked(nextTrophyUnlockedId)
	}
}
