package com.jaldevan.balthazar.android.ui.login

import androidx.fragment.app.Fragment

/**
 * Implemented by the activities that host [LoginFragment]s: title, fragment container and the
 * shared validate button.
 */
interface LoginFragmentActivityInterface {

    fun setActivityTitle(title: String?)

    fun replaceContainerFragment(fragment: Fragment, addToBackStack: Boolean, animated: Boolean)

    fun setValidateButtonEnabled(enabled: Boolean)

    fun displayValidateButton()

    fun hideValidateButton()

    fun resetValidateButtonState()

    fun showValidateProgress()

    fun hideValidateProgress(successful: Boolean)
}
