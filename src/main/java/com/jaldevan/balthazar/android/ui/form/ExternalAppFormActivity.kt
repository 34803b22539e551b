/*
 * Hosts one fragment under a toolbar and drives a shared bottom bar: a loading-style validate
 * button, a close button that finishes the activity, and a CNIL text. Through
 * LoginFragmentActivityInterface, the hosted fragment can swap itself out, enable, show or hide
 * the bar, and start or stop the button's progress. A validate click is forwarded to the container
 * fragment only when that fragment is a LoginFragment. The close button is hidden while progress
 * runs.
 */
package com.jaldevan.balthazar.android.ui.form

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.github.leandroborgesferreira.loadingbutton.presentation.State
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ActivityExternalAppFormBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface

class ExternalAppFormActivity : BaseFragmentActivity(), LoginFragmentActivityInterface {

    private lateinit var binding: ActivityExternalAppFormBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExternalAppFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.setupToolbar(getString(com.jaldevan.testsdefrancaisv2.R.string.lateSignUpScreen_navbar_title))
        binding.btnValidate.setOnClickListener { onValidateButtonClicked() }
        binding.btnClose.setOnClickListener { finish() }

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            replaceContainerFragment(ExternalAppFormFragment.newInstance(), false, false)
        }

        // The button starts disabled until the hosted fragment enables it.
        setValidateButtonEnabled(false)
    }

    override fun setActivityTitle(title: String?) {
        // A null title clears the text instead of showing "null".
        binding.txtTitle.text = (title ?: "")
    }

    private fun onValidateButtonClicked() {
        // Looks up whichever fragment is currently in the container, since
        // replaceContainerFragment can swap it.
        val containerFragment = supportFragmentManager.findFragmentById(R.id.form_fragment_container)
        if (containerFragment is LoginFragment) {
            containerFragment.onValidateButtonClicked()
        }
    }

    override fun replaceContainerFragment(fragment: Fragment, addedToBackStack: Boolean, animationEnabled: Boolean) {
        // A button left in progress or checked state from the previous fragment is reset before
        // the new fragment appears.
        if (binding.btnValidate.state != State.BEFORE_DRAW) {
            binding.btnValidate.resetState()
        }

        supportFragmentManager.beginTransaction().apply {
            if (animationEnabled) {
                setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out)
            }
            replace(R.id.form_fragment_container, fragment)
            if (addedToBackStack) {
                addToBackStack(null)
            }
            // Allows state loss, so a swap requested after onSaveInstanceState does not throw.
            commitAllowingStateLoss()
        }
    }

    override fun setValidateButtonEnabled(enabled: Boolean) {
        binding.btnValidate.isEnabled = enabled
    }

    override fun displayValidateButton() {
        binding.btnValidate.visibility = View.VISIBLE
        binding.btnClose.visibility = View.VISIBLE
        // txtCnil is only made visible here; hideValidateButton leaves it as is.
        binding.txtCnil.visibility = View.VISIBLE
    }

    override fun hideValidateButton() {
        binding.btnValidate.visibility = View.GONE
        binding.btnClose.visibility = View.GONE
    }

    override fun resetValidateButtonState() {
        binding.btnValidate.resetState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the loading button's resources after the activity itself is destroyed.
        binding.btnValidate.release()
    }

    override fun hideValidateProgress(success: Boolean) {
        // On success the button ends in its checked state; on failure it stops without that state.
        binding.btnValidate.stopProgressAsChecked(success)
        if (!success) {
            // The close button returns only if the bar is still shown, so a bar that has been
            // hidden stays hidden.
            if (binding.btnValidate.visibility == View.VISIBLE) {
                binding.btnClose.visibility = View.VISIBLE
            }
        }
    }

    override fun showValidateProgress() {
        binding.btnValidate.startProgress()
        // Hides the close button so the screen cannot be closed mid-request.
        binding.btnClose.visibility = View.GONE
    }

    companion object {
        /**
         * Builds an explicit intent with no extras, because the hosted fragment is created without
         * arguments.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, ExternalAppFormActivity::class.java)
        }
    }
}
