/*
 * Wraps the view model's about-button handler as a function that takes a nullable category and
 * forwards it unchanged.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import com.jaldevan.balthazar.android.content.model.Category

internal class AboutButtonClickReference(private val viewModel: MyAccountViewModel) :
    Function1<Category?, Unit> {
    override fun invoke(category: Category?) {
        this.viewModel.onAboutButtonClicked(category)
    }
}
