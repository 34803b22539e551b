/*
 * Exposes the view model's button handler as a function that forwards each received button type
 * unchanged.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

internal class ButtonTypeClickReference(private val viewModel: MyAccountViewModel) :
    Function1<MyAccountButtonType, Unit> {
    override fun invoke(buttonType: MyAccountButtonType) {
        this.viewModel.onButtonClicked(buttonType)
    }
}
