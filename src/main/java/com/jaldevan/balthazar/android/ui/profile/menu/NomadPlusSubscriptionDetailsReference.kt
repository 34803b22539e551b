/*
 * Wraps the view model's subscription-details handler as a function that forwards the given string
 * unchanged.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

internal class NomadPlusSubscriptionDetailsReference(private val viewModel: MyAccountViewModel) :
    Function1<String, Unit> {
    override fun invoke(value: String) {
        viewModel.onNomadPlusSubscriptionDetailsClicked(value)
    }
}
