/*
 * A no-argument click handler that sends the PROFILE button type to the view model.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

internal class ProfileButtonClick(private val viewModel: MyAccountViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.onButtonClicked(MyAccountButtonType.PROFILE)
    }
}
