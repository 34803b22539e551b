package com.jaldevan.balthazar.android.ui.login

/**
 * A screen hosted by a [LoginFragmentActivityInterface] activity. The activity owns the shared
 * validate button and forwards its clicks and the back events to the current fragment.
 */
interface LoginFragment {

    fun onValidateButtonClicked()

    /**
     * Returns true when the fragment consumed the back event.
     */
    fun handleBackEvent(): Boolean
}
