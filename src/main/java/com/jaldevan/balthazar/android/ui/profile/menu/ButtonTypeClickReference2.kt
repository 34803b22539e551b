/*
 * Forwards each received button type to the view model's button handler, exactly as
 * ButtonTypeClickReference does.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

internal class ButtonTypeClickReference2(private val viewModel: MyAccountViewModel) :
    Function1<MyAccountButtonType, Unit> {
    override fun invoke(buttonType: MyAccountButtonType) {
        this.viewModel.onButtonClicked(buttonType)
    }
}
