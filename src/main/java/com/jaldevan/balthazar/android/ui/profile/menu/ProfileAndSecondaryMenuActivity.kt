/*
 * Shows ProfileAndSecondaryMenuFragment inside a single-fragment layout with its own toolbar.
 * onCreate inflates the binding, sets up the toolbar, sets the title and then places the fragment
 * in fragment_container. The binding must be assigned before setupToolbar and setupToolbarTitle
 * run, because both read it.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.testsdefrancaisv2.R

@Deprecated(message = "Use MyAccountActivity instead")
class ProfileAndSecondaryMenuActivity : BaseMvpActivity<Mvp.IPresenter<*>>() {

	companion object {
		fun getStartingIntent(context: Context) =
			Intent(context, ProfileAndSecondaryMenuActivity::class.java)
	}

	private lateinit var binding: ActivitySingleFragmentBinding

	/**
	 * No presenter is supplied. All of the screen's content comes from the fragment added in
	 * onCreate.
	 */
	override fun createPresenter(): Mvp.IPresenter<*>? {
		return null
	}

	override fun isConnectedActivity(): Boolean {
		return true
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
		setContentView(binding.root)
		setupToolbar()
		setupToolbarTitle(getLabel(R.string.profileUserScreen_title_text))

		// There is no savedInstanceState check, so this replace runs on every creation, including
		// recreation. Any restored fragment is swapped for a new instance.
		supportFragmentManager.beginTransaction()
			.replace(
				R.id.fragment_container,
				ProfileAndSecondaryMenuFragment()
			)
			.commit()
	}

	private fun setupToolbar() {
		setSupportActionBar(binding.activityToolbar)
		// The action bar's own title is hidden so that only activityToolbarTitle shows text. The
		// safe calls cover a null supportActionBar.
		with(supportActionBar) {
			this?.setDisplayShowTitleEnabled(false)
			this?.setDisplayHomeAsUpEnabled(true)
		}
		binding.activityToolbar.setNavigationOnClickListener {
			supportFinishAfterTransition()
		}
		// Only the right padding changes. It is set to the width of the navigation icon, so the
		// title has the same inset on the right that the icon takes on the left.
		binding.activityToolbarTitle.setPadding(
			binding.activityToolbarTitle.paddingLeft, binding.activityToolbarTitle.paddingTop, resources.getDimensionPixelSize(
			R.dimen.toolbar_navigation_icon),
			binding.activityToolbarTitle.paddingBottom
		)
	}

	fun setupToolbarTitle(title: String?) {
		binding.activityToolbarTitle.text = title
	}


}
